/*
 * Adds the ellipse seal's parts to the common pixel request: the top and bottom arc text, the
 * horizontal lines, a serial line and an optional centre figure with its font and radius.
 * EllipseSealGenerator.fillInnerRequest builds each part from an EllipseSealRequest, and a drawer
 * reads them back through the getters.
 */
package com.valvotra.esign.paas.seal.sdk.drawer.request.ellipse;

import com.valvotra.esign.paas.seal.sdk.drawer.request.InnerRequest;
import com.valvotra.esign.paas.seal.sdk.enums.CenterTypeEnum;

import java.awt.Font;
import java.util.List;

/**
 * 椭圆章的内部请求
 *
 */
public class EllipseInnerRequest extends InnerRequest {

    /**
     * 上弦文
     */
    private SurroundTextInfo topSurroundTextInfo;

    /**
     * 下弦文，可为空
     */
    private SurroundTextInfo bottomSurroundTextInfo;

    /**
     * 横向文，可为空
     */
    private List<HengTextInfo> hengTextInfos;

    /**
     * 序列号，可为空
     */
    private SerialTextInfo serialTextInfo;

    /**
     * 中心图案，可为空
     */
    private CenterTypeEnum centerTypeEnum;

    /**
     * 中心图案的字体
     */
    private Font centerFont;

    /**
     * 中心图案的外接圆半径
     */
    private int centerRadius;

    /**
     * EllipseSealGenerator always sets this, even when the request's top text is blank.
     */
    public SurroundTextInfo getTopSurroundTextInfo() {
        return topSurroundTextInfo;
    }

    public void setTopSurroundTextInfo(SurroundTextInfo topSurroundTextInfo) {
        this.topSurroundTextInfo = topSurroundTextInfo;
    }

    /**
     * Null unless the request's bottom text is non-blank.
     */
    public SurroundTextInfo getBottomSurroundTextInfo() {
        return bottomSurroundTextInfo;
    }

    public void setBottomSurroundTextInfo(SurroundTextInfo bottomSurroundTextInfo) {
        this.bottomSurroundTextInfo = bottomSurroundTextInfo;
    }

    /**
     * EllipseSealGenerator never leaves this null; an empty list means no lines.
     */
    public List<HengTextInfo> getHengTextInfos() {
        return hengTextInfos;
    }

    public void setHengTextInfos(List<HengTextInfo> hengTextInfos) {
        this.hengTextInfos = hengTextInfos;
    }

    public SerialTextInfo getSerialTextInfo() {
        return serialTextInfo;
    }

    /**
     * Null means no centre figure, and the font and radius then stay unset.
     */
    public CenterTypeEnum getCenterTypeEnum() {
        return centerTypeEnum;
    }

    public void setCenterTypeEnum(CenterTypeEnum centerTypeEnum) {
        this.centerTypeEnum = centerTypeEnum;
    }

    /**
     * EllipseSealGenerator passes the top text's font here.
     */
    public Font getCenterFont() {
        return centerFont;
    }

    public void setCenterFont(Font centerFont) {
        this.centerFont = centerFont;
    }

    /**
     * Zero without a centre figure; otherwise round(0.17 × short side), which is 68 for a
     * 400-pixel seal.
     */
    public int getCenterRadius() {
        return centerRadius;
    }

    public void setCenterRadius(int centerRadius) {
        this.centerRadius = centerRadius;
    }
}
