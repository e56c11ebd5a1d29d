/*
 * Byte helpers for the ec package: random bytes from one shared generator, and minimal unsigned
 * big-endian encoding.
 */
package com.valvotra.esign.paas.ec;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.util.BigIntegers;

/**
 * 字节数组工具。
 */
public final class ByteArrayUtil {

    /**
     * Created once and reused by every call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private ByteArrayUtil() {
    }

    /**
     * @param length 长度
     * @return 随机字节
     */
    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * @param value 数值
     * @return 无符号大端编码，无前导零
     */
    public static byte[] asUnsignedByteArray(BigInteger value) {
        // Unlike toByteArray, 255 gives the single byte 0xFF, not 0x00 0xFF.
        return BigIntegers.asUnsignedByteArray(value);
    }
}
