/*
 * Holds the key and certificate bytes for the RSA and SM2 subclasses, which differ only in the
 * algorithm name that getAlgorithm returns.
 */
package com.valvotra.esign.paas.tech.util;

/**
 * 签名参数：私钥、证书与签名算法
 */
public abstract class SignatureProperties {

    /**
     * 私钥，验签时为空
     */
    private byte[] privateKey;

    /**
     * 证书数据
     */
    private byte[] cert;

    protected SignatureProperties(byte[] privateKey, byte[] cert) {
        // Stores the given array references without copying, so later changes by the caller show
        // through getCert.
        this.privateKey = privateKey;
        this.cert = cert;
    }

    public byte[] getCert() {
        return cert;
    }

    /**
     * @return 签名算法，与SignatureVerifyUtils中的算法名一致
     */
    public abstract String getAlgorithm();
}
