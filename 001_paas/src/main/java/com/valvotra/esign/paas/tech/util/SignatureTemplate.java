/*
 * Static entry points that decode the plain text as UTF-8 and hand it to
 * SignatureVerifyUtils.verify. P1 passes the algorithm and certificate from the properties
 * together with the timestamp signature, and P7 passes the signature alone.
 */
package com.valvotra.esign.paas.tech.util;

import java.nio.charset.StandardCharsets;

/**
 * P1、P7签名的验签入口
 */
public final class SignatureTemplate {

    private SignatureTemplate() {
    }

    /**
     * P1验签：签名值按证书验证，并校验时间戳盖在签名值上
     */
    public static boolean verifyWithP1(byte[] plainText, byte[] signature, byte[] timestampSignature,
                                       SignatureProperties properties) throws Exception {
        // Bytes that are not valid UTF-8 are replaced while decoding, so the text that is verified
        // can differ from the raw input.
        return SignatureVerifyUtils.verify(new String(plainText, StandardCharsets.UTF_8), properties.getAlgorithm(),
                signature, properties.getCert(), timestampSignature);
    }

    /**
     * P7验签：证书取自P7签名数据
     */
    public static boolean verifyWithP7(byte[] plainText, byte[] signature) throws Exception {
        return SignatureVerifyUtils.verify(new String(plainText, StandardCharsets.UTF_8), signature);
    }
}
