package com.valvotra.esign.paas.seal.sdk.enums;

/**
 * 印章类型，决定由哪个生成器绘制
 *
 */
public enum SealTypeEnum {

    /**
     * 矩形章（个人方章、长方章、无边框章）
     */
    RECT_SEAL,

    /**
     * 椭圆章（圆章、椭圆章）
     */
    ELLIPSE_SEAL
}
