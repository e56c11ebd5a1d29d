package com.valvotra.esign.paas.seal.sdk.enums;

/**
 * 椭圆章中心图案
 *
 */
public enum CenterTypeEnum {

    /**
     * 五角星
     */
    STAR
}
