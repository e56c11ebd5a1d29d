/*
 * Standalone parameters for a multi-line seal: the text, a font size in pixels and a colour. It
 * does not extend SealBaseRequest, so it carries no dpi, unit or size.
 */
package com.valvotra.esign.paas.seal.sdk.request;

import com.valvotra.esign.paas.seal.sdk.enums.SealColor;

/**
 * 多行印章绘制参数，文字中的空白处换行
 *
 */
public class LineWrapSealRequest {

    private String text;

    /**
     * 字号，单位像素
     */
    private int fontSize;

    private SealColor sealColor;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public SealColor getSealColor() {
        return sealColor;
    }

    public void setSealColor(SealColor sealColor) {
        this.sealColor = sealColor;
    }
}
