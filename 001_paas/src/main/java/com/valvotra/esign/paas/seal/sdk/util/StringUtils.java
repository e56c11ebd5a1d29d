package com.valvotra.esign.paas.seal.sdk.util;

/**
 * 字符串工具
 *
 **/
public class StringUtils {

    private StringUtils() {

    }

    /**
     * Null, empty or whitespace only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
