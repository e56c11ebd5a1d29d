/*
 * Immutable holder pairing a private scalar d with a public point, both exposed as final fields.
 */
package com.valvotra.esign.paas.ec;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECPoint;

/**
 * 椭圆曲线密钥对数据：私钥d与公钥点。
 */
public class KeyPairData {

    /**
     * 私钥。
     */
    public final BigInteger privateKey;
    /**
     * 公钥点。
     */
    public final ECPoint publicKey;

    /**
     * @param privateKey 私钥
     * @param publicKey  公钥点
     */
    public KeyPairData(BigInteger privateKey, ECPoint publicKey) {
        // Nothing checks that the point equals d times G, or that either value is non-null.
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }
}
