/*
 * Caller-facing parameters for a rectangle seal: the text and font on top of the common size,
 * colour and unit, plus layout and stretch choices. RectSealGenerator copies the text and font
 * into a RectInnerRequest.
 */
package com.valvotra.esign.paas.seal.sdk.request;

import com.valvotra.esign.paas.seal.sdk.enums.FontLayoutTypeEnum;
import com.valvotra.esign.paas.seal.sdk.enums.FontPullTypeEnum;

import java.awt.Font;

/**
 * 矩形章绘制参数
 *
 */
public class RectSealRequest extends SealBaseRequest {

    /**
     * 印章文字
     */
    private String text;

    /**
     * 字体
     */
    private Font font;

    /**
     * 文字排列方式
     */
    private FontLayoutTypeEnum fontLayoutType;

    /**
     * 文字拉伸方式
     */
    private FontPullTypeEnum fontPullType;

    /**
     * Reaches the drawer unchanged, with no trimming or splitting on the way.
     */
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

    public FontLayoutTypeEnum getFontLayoutType() {
        return fontLayoutType;
    }

    public void setFontLayoutType(FontLayoutTypeEnum fontLayoutType) {
        this.fontLayoutType = fontLayoutType;
    }

    public FontPullTypeEnum getFontPullType() {
        return fontPullType;
    }

    public void setFontPullType(FontPullTypeEnum fontPullType) {
        this.fontPullType = fontPullType;
    }
}
