package com.valvotra.esign.paas.seal.sdk.enums;

/**
 * 矩形章文字不能排满时的拉伸方式
 *
 */
public enum FontPullTypeEnum {

    /**
     * 字多的行靠前（靠左上），每行的字拉伸占满整行。例如 3 个字排两行时，第一行 2 个字，第二行 1 个字拉宽
     */
    MOST_LEFT
}
