/*
 * Binds a private key and certificate to the SHA256WithRSA algorithm name that the base class's
 * getAlgorithm contract exposes.
 */
package com.valvotra.esign.paas.tech.util;

/**
 * RSA签名参数
 */
public class RSASignatureProperties extends SignatureProperties {

    public RSASignatureProperties(byte[] privateKey, byte[] cert) {
        super(privateKey, cert);
    }

    @Override
    public String getAlgorithm() {
        return "SHA256WithRSA";
    }
}
