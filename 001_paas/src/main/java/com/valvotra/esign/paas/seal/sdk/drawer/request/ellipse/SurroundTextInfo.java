/*
 * Describes one arc of text running inside the border: the string, its font, the character height,
 * the gap to the border and the widest angle the text may span. EllipseSealGenerator fills the top
 * arc with up to 240 degrees and the bottom arc with up to 100.
 */
package com.valvotra.esign.paas.seal.sdk.drawer.request.ellipse;

import java.awt.Font;

/**
 * 环绕文字（上弦文、下弦文），单位像素
 *
 */
public class SurroundTextInfo {

    private String text;

    /**
     * Taken from the request as given.
     */
    private Font font;

    /**
     * 字高
     */
    private int height;

    /**
     * 字与边框内沿的距离
     */
    private int marginFromBorder;

    /**
     * 文字最多占的圆心角，单位度
     */
    private int maxAngle;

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

    /**
     * Set to round(0.16 × short side) for the top arc and round(0.09 × short side) for the bottom
     * arc, which is 64 and 36 on a 400-pixel seal.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMarginFromBorder() {
        return marginFromBorder;
    }

    public void setMarginFromBorder(int marginFromBorder) {
        this.marginFromBorder = marginFromBorder;
    }

    public int getMaxAngle() {
        return maxAngle;
    }

    public void setMaxAngle(int maxAngle) {
        this.maxAngle = maxAngle;
    }
}
