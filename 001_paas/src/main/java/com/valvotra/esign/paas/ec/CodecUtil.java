/*
 * Fixed-width and hex encoding for SM2 values, with every field element written as exactly 32
 * bytes.
 */
package com.valvotra.esign.paas.ec;

import java.math.BigInteger;

import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;

/**
 * 编码工具。
 */
public final class CodecUtil {

    /**
     * SM2域元素的字节长度。
     */
    private static final int FIELD_BYTE_LENGTH = 32;

    private CodecUtil() {
    }

    /**
     * 无符号大端编码，左补零到32字节（SM2域元素长度）。
     *
     * @param value 数值
     * @return byte[]
     */
    public static byte[] toBytes(BigInteger value) {
        // Example: 1 becomes 31 zero bytes followed by 0x01. A value that needs more than 32 bytes
        // makes BouncyCastle throw.
        return BigIntegers.asUnsignedByteArray(FIELD_BYTE_LENGTH, value);
    }

    /**
     * @param bytes 数据
     * @return 小写十六进制字符串
     */
    public static String toHexString(byte[] bytes) {
        return Hex.toHexString(bytes);
    }
}
