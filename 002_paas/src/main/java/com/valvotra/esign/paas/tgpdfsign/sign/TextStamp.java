/*
 * Carries a piece of text and the x/y position and integer style used to place it as a stamp.
 */
package com.valvotra.esign.paas.tgpdfsign.sign;

public class TextStamp {
    private float x;
    private float y;
    private String text;
    private int style;

    public TextStamp() {
    }

    /**
     * The argument order is text first, then x, y and style. This differs from the field order, so
     * positional callers must match it.
     */
    public TextStamp(String text, float x, float y, int style) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.style = style;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

}
