/*
 * Adds the seal text and font to the common pixel request; RectSealGenerator copies both unchanged
 * from a RectSealRequest.
 */
package com.valvotra.esign.paas.seal.sdk.drawer.request.rect;

import com.valvotra.esign.paas.seal.sdk.drawer.request.InnerRequest;

import java.awt.Font;

/**
 * 矩形章的内部请求
 *
 */
public class RectInnerRequest extends InnerRequest {

    private String text;

    private Font font;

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
}
