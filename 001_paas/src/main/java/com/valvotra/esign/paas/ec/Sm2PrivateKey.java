/*
 * Exposes a bare SM2 scalar d as a JCA PrivateKey in RAW format.
 */
package com.valvotra.esign.paas.ec;

import java.math.BigInteger;
import java.security.PrivateKey;

/**
 * SM2私钥，持有私钥数据d。
 */
public class Sm2PrivateKey implements PrivateKey {

    private static final long serialVersionUID = 1L;

    /**
     * 私钥数据。
     */
    private final BigInteger d;

    /**
     * @param d 私钥数据
     */
    public Sm2PrivateKey(BigInteger d) {
        this.d = d;
    }

    @Override
    public String getAlgorithm() {
        return "SM2";
    }

    @Override
    public String getFormat() {
        return "RAW";
    }

    /**
     * @return 私钥数据d的大端补码编码（BigInteger.toByteArray）
     */
    @Override
    public byte[] getEncoded() {
        // This is two's complement, so a d with its top bit set gains a leading 0x00 and becomes
        // 33 bytes. Sm2SignUtil.sign reads the bytes as unsigned and so ignores that zero.
        return d.toByteArray();
    }
}
