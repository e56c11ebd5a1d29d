package com.valvotra.esign.paas.esign.utils;

/**
 * Base64 text of binary data, on the JDK's codec.
 */
public final class Base64 {
    private Base64() {}

    /**
     * One unbroken line.
     */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Lines of 76 characters ended by lineSeparator; '\0' gives one unbroken line.
     */
    public static String encode(byte[] data, char lineSeparator) {
        if (lineSeparator == '\0') {
            return encode(data);
        }
        return java.util.Base64.getMimeEncoder(76, new byte[] {(byte) lineSeparator}).encodeToString(data);
    }

    /**
     * Line breaks and other characters outside the alphabet are skipped; null gives null.
     */
    public static byte[] decode(String text) {
        if (null == text) {
            return null;
        }
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
