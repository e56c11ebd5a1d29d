/*
 * Describes a date stamp as a format pattern, a java.awt.Font, a separate float size and a list of
 * Position entries. Each Position gives a page and an x/y point, and the same formatted text is
 * placed at every entry.
 */
package com.valvotra.esign.paas.tech.bean.bean;

import java.awt.Font;
import java.util.List;

/**
 * 签署日期图片：按格式绘制当前时间，放在各个位置上
 */
public class ImageSignDateBean {

    /**
     * 日期格式，如 yyyy-MM-dd
     */
    private String format;

    private Font font;

    /**
     * A primitive float, so it reads 0 when never set; it is stored apart from any size the Font
     * itself carries.
     */
    private float fontSize;

    private List<Position> positions;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public List<Position> getPositions() {
        return positions;
    }

    public void setPositions(List<Position> positions) {
        this.positions = positions;
    }

    /**
     * 日期图片的位置
     */
    public static class Position {

        /**
         * The page is kept as text rather than an int, in the same way as PosBean.posPage.
         */
        private String posPage;

        private float posX;

        private float posY;

        public String getPosPage() {
            return posPage;
        }

        public void setPosPage(String posPage) {
            this.posPage = posPage;
        }

        public float getPosX() {
            return posX;
        }

        public void setPosX(float posX) {
            this.posX = posX;
        }

        public float getPosY() {
            return posY;
        }

        public void setPosY(float posY) {
            this.posY = posY;
        }
    }
}
