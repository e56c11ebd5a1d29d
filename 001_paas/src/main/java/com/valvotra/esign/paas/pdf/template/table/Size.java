/*
 * Holds a mutable integer width and height, both zero until set; setters accept any value,
 * including negatives.
 */
package com.valvotra.esign.paas.pdf.template.table;

public class Size {

    private int width;

    private int height;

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
}
