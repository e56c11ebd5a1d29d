/*
 * Names the Arial font family as a shared string constant.
 */
package com.valvotra.esign.paas.seal.sdk.constant;

public class FontConstant {

    /**
     * Arial字体
     */
    public static final String ARIAL = "Arial";
}
