/*
 * Result of AbstractSealGenerator.generate: the PNG bytes written by ImageIO and the drawn image's
 * pixel width and height.
 */
package com.valvotra.esign.paas.seal.sdk.response;

/**
 * 印章图片，bytes 为 png 图片字节，宽高单位为像素
 *
 */
public class SealImageResponse {

    private byte[] bytes;

    private int width;

    private int height;

    /**
     * Returns the array itself, not a copy.
     */
    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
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
}
