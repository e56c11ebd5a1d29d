/*
 * Holds the black star character used as a center-icon value.
 */
package com.valvotra.esign.paas.seal.sdk.constant;

public class CenterIconConstant {
    /**
     * 五角星
     */
    public static final String STAR = "★";

}
