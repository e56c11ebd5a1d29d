package com.valvotra.esign.paas.seal.sdk.enums;

/**
 * 请求中尺寸的单位；未指定时按像素处理
 *
 */
public enum UnitEnum {

    /**
     * 毫米，按请求的 dpi 换算成像素
     */
    MM
}
