package com.valvotra.esign.paas.esign.utils;

/**
 * String checks shared by the SDK.
 */
public final class StringUtil {
    private StringUtil() {}

    /**
     * True for null, "" and a string of blanks only.
     */
    public static boolean isNull(String str) {
        return null == str || str.trim().isEmpty();
    }
}
