/*
 * Binds a private key and certificate to the SM3withSM2 algorithm name: SM2 signatures over SM3
 * digests.
 */
package com.valvotra.esign.paas.tech.util;

/**
 * SM2签名参数
 */
public class SM2SignatureProperties extends SignatureProperties {

    public SM2SignatureProperties(byte[] privateKey, byte[] cert) {
        super(privateKey, cert);
    }

    @Override
    public String getAlgorithm() {
        return "SM3withSM2";
    }
}
