/*
 * Extends the default ellipse drawer with stricter checks for business seals. When serial-number
 * or horizontal text info is present, it first runs the parent's validation. It then requires a
 * positive width, height and word-top-to-midline distance, and throws SealSdkException otherwise.
 * Null text info is skipped entirely.
 */
package com.valvotra.esign.paas.seal.sdk.drawer.impl;

import com.valvotra.esign.paas.seal.sdk.drawer.request.ellipse.EllipseInnerRequest;
import com.valvotra.esign.paas.seal.sdk.drawer.request.ellipse.HengTextInfo;
import com.valvotra.esign.paas.seal.sdk.drawer.request.ellipse.SerialTextInfo;
import com.valvotra.esign.paas.seal.sdk.exception.SealSdkException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * B端的椭圆章
 */
public class BusinessEllipseImageDrawer extends DefaultEllipseImageDrawer {

    private static final Logger log = LoggerFactory.getLogger(BusinessEllipseImageDrawer.class);

    /**
     * 校验序列号信息
     */
    @Override
    protected void validateSerialTextInfo(SerialTextInfo serialTextInfo, EllipseInnerRequest request) {
        // Null means there is no serial text, so nothing is validated, not even by the parent.
        if (serialTextInfo == null) {
            return;
        }
        // 先使用父类的校验

        super.validateSerialTextInfo(serialTextInfo, request);


        if (serialTextInfo.getWidth() <= 0) {
            throw new SealSdkException("序列号字体宽度没有指定");
        }

        if (serialTextInfo.getHeight() <= 0) {
            throw new SealSdkException("序列号字体高度没有指定");
        }

        if (serialTextInfo.getWordTopFromMid()<= 0) {
            throw new SealSdkException("序列号字体顶端到中线距离没有指定");
        }
    }

    @Override
    protected void validateHengTextInfo(HengTextInfo hengTextInfo, EllipseInnerRequest request) {

        if (null == hengTextInfo) {
            return;
        }

        // The parent's checks run first, so their errors surface before the size checks below.
        super.validateHengTextInfo(hengTextInfo, request);

        if (hengTextInfo.getWidth() <= 0) {
            throw new SealSdkException("横向文字体宽度没有指定");
        }

        if (hengTextInfo.getHeight() <= 0) {
            throw new SealSdkException("横向文字体高度没有指定");
        }
        if (hengTextInfo.getWordTopFromMid() <= 0) {
            throw new SealSdkException("横向文字体顶端到中线距离没有指定");
        }

    }
}
