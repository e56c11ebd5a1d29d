package com.valvotra.tgtext.util;

import java.util.Base64;

/**
 * Base64 for the PDF signing engine. Decoding skips line breaks and other characters outside the
 * alphabet, as MIME text carries them; null gives null.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        if (null == data) {
            return null;
        }
        return Base64.getMimeDecoder().decode(data);
    }
}
