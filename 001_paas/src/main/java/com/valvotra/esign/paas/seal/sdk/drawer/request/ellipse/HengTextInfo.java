/*
 * Holds one line of horizontal text, the pixel box each character gets, and how far below the
 * seal's midline the line starts. EllipseSealGenerator computes these values, and SerialTextInfo
 * reuses the same shape.
 */
package com.valvotra.esign.paas.seal.sdk.drawer.request.ellipse;

import java.awt.Font;

/**
 * 横向文（一行），单位像素
 *
 */
public class HengTextInfo {

    private String text;

    private Font font;

    /**
     * 字宽
     */
    private int width;

    /**
     * 字高
     */
    private int height;

    /**
     * 字顶端到中线的距离，中线以下为正
     */
    private int wordTopFromMid;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * With a star on a 400-pixel round seal, the first line starts 76 pixels below the centre, and
     * each later line starts one line height plus one gap lower.
     */
    public int getWordTopFromMid() {
        return wordTopFromMid;
    }

    public void setWordTopFromMid(int wordTopFromMid) {
        this.wordTopFromMid = wordTopFromMid;
    }
}
