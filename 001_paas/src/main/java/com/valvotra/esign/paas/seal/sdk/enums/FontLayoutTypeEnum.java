package com.valvotra.esign.paas.seal.sdk.enums;

/**
 * 矩形章文字排列方式
 *
 */
public enum FontLayoutTypeEnum {

    /**
     * 先从左到右，再从上到下：文字按行排列，每行从左到右
     */
    LEFT_RIGHT_UP_DOWN
}
