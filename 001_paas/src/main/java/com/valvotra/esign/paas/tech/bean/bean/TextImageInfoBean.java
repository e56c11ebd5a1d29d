/*
 * Carries a rendered text image as Base64 with its width and height as floats. The sizes are
 * stored as given and are not read from the image data.
 */
package com.valvotra.esign.paas.tech.bean.bean;

/**
 * 文字图片：PNG 的 Base64 及其宽高
 */
public class TextImageInfoBean {

    private String imageBase64;

    private float width;

    private float height;

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
