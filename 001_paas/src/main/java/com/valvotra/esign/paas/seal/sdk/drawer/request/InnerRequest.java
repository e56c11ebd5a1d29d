/*
 * Carries one seal's size, resolution, colour and border, already in pixels, from a generator to a
 * drawer. AbstractSealGenerator fills these common fields first, then a subclass adds its own
 * before the drawer reads them.
 */
package com.valvotra.esign.paas.seal.sdk.drawer.request;

import com.valvotra.esign.paas.seal.sdk.enums.SealColor;

import java.awt.image.BufferedImage;

/**
 * 画师的内部请求，尺寸都已换算成像素
 *
 */
public class InnerRequest {

    /**
     * Width in pixels, converted from the request's unit by AbstractSealGenerator.toPixel.
     */
    private int width;

    private int height;

    /**
     * Copied unchanged from the request; generate has already rejected zero or negative values.
     */
    private int dpi;

    private SealColor sealColor;

    /**
     * 边框宽度，为空或 0 时不画边框
     */
    private Integer borderWidth;

    /**
     * The drawer paints on its own palette, so only TYPE_BYTE_INDEXED or TYPE_BYTE_BINARY fit.
     */
    private int bufferedImageType = BufferedImage.TYPE_BYTE_INDEXED;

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

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public SealColor getSealColor() {
        return sealColor;
    }

    public void setSealColor(SealColor sealColor) {
        this.sealColor = sealColor;
    }

    public Integer getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(Integer borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getBufferedImageType() {
        return bufferedImageType;
    }
}
