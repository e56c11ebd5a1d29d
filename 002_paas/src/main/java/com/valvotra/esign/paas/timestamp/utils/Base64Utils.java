package com.valvotra.esign.paas.timestamp.utils;

import java.util.Base64;

/**
 * base64 编解码
 */
public class Base64Utils {

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }
}
