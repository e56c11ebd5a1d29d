/*
 * Holds the png image format name and a whitespace-run regular expression.
 */
package com.valvotra.esign.paas.seal.sdk.constant;

public class GeneralConstant {

    /**
     * 图片格式
     */
    public static final String PNG = "png";

    /**
     * 匹配空白字符
     */
    public static final String BLANK_CHARACTER = "\\s+";
}
