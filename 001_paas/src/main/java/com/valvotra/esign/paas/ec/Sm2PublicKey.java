/*
 * Exposes an SM2 public point as a JCA PublicKey in RAW format, stored in affine form.
 */
package com.valvotra.esign.paas.ec;

import java.security.PublicKey;

import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2公钥，持有椭圆曲线上的公钥点。
 */
public class Sm2PublicKey implements PublicKey {

    private static final long serialVersionUID = 1L;

    /**
     * 公钥点（仿射坐标）。
     */
    private final transient ECPoint raw;

    /**
     * @param raw 公钥点
     */
    public Sm2PublicKey(ECPoint raw) {
        // normalize gives affine x and y, so callers of getRaw can read the coordinates directly.
        this.raw = raw.normalize();
    }

    /**
     * @return 公钥点
     */
    public ECPoint getRaw() {
        return raw;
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
     * @return 未压缩的公钥点编码 04||x||y
     */
    @Override
    public byte[] getEncoded() {
        // For a 256-bit curve this is 65 bytes, the form Sm2SignUtil.verify decodes without a
        // certificate.
        return raw.getEncoded(false);
    }
}
