/*
 * Caller-facing parameters for an elliptical or round seal, on top of the common size, colour and
 * unit. They cover the top arc text, the horizontal lines and the bottom arc text, each with its
 * own font, plus an optional centre figure. EllipseSealGenerator reads them in fillInnerRequest.
 * The top font also serves as the centre figure's font, and the bottom text and its font are used
 * only when that text is non-blank.
 */
package com.valvotra.esign.paas.seal.sdk.request;

import com.valvotra.esign.paas.seal.sdk.enums.CenterTypeEnum;
import com.valvotra.esign.paas.seal.sdk.enums.DrawRuleTypeEnum;

import java.awt.Font;
import java.util.List;

/**
 * 椭圆章（含圆章）绘制参数
 *
 */
public class EllipseSealRequest extends SealBaseRequest {

    /**
     * 上弦文
     */
    private String topSurroundText;

    /**
     * Also used as the centre figure's font whenever centerTypeEnum is set.
     */
    private Font topSurroundTextFont;

    /**
     * 横向文，每个元素一行
     */
    private List<String> horizontalTextList;

    /**
     * Shared by every horizontal line.
     */
    private Font horizontalTextFont;

    /**
     * 下弦文
     */
    private String bottomSurroundText;

    /**
     * Ignored when the bottom text is blank or null.
     */
    private Font bottomSurroundTextFont;

    /**
     * 中心图案，为空时不画
     */
    private CenterTypeEnum centerTypeEnum;

    /**
     * Enterprise seals are drawn by the business rule.
     */
    private final DrawRuleTypeEnum drawRuleTypeEnum = DrawRuleTypeEnum.BUSINESS;

    /**
     * EllipseSealGenerator builds a top arc from this value even when it is blank.
     */
    public String getTopSurroundText() {
        return topSurroundText;
    }

    public void setTopSurroundText(String topSurroundText) {
        this.topSurroundText = topSurroundText;
    }

    public Font getTopSurroundTextFont() {
        return topSurroundTextFont;
    }

    public void setTopSurroundTextFont(Font topSurroundTextFont) {
        this.topSurroundTextFont = topSurroundTextFont;
    }

    public List<String> getHorizontalTextList() {
        return horizontalTextList;
    }

    public void setHorizontalTextList(List<String> horizontalTextList) {
        this.horizontalTextList = horizontalTextList;
    }

    public Font getHorizontalTextFont() {
        return horizontalTextFont;
    }

    public void setHorizontalTextFont(Font horizontalTextFont) {
        this.horizontalTextFont = horizontalTextFont;
    }

    public String getBottomSurroundText() {
        return bottomSurroundText;
    }

    public void setBottomSurroundText(String bottomSurroundText) {
        this.bottomSurroundText = bottomSurroundText;
    }

    public Font getBottomSurroundTextFont() {
        return bottomSurroundTextFont;
    }

    public void setBottomSurroundTextFont(Font bottomSurroundTextFont) {
        this.bottomSurroundTextFont = bottomSurroundTextFont;
    }

    public CenterTypeEnum getCenterTypeEnum() {
        return centerTypeEnum;
    }

    public void setCenterTypeEnum(CenterTypeEnum centerTypeEnum) {
        this.centerTypeEnum = centerTypeEnum;
    }

    /**
     * Always BUSINESS, because the field is final and has no setter.
     */
    public DrawRuleTypeEnum getDrawRuleTypeEnum() {
        return drawRuleTypeEnum;
    }
}
