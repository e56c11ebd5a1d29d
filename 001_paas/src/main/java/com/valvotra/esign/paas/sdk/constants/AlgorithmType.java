package com.valvotra.esign.paas.sdk.constants;

/**
 * 请求签名算法
 */
public enum AlgorithmType {
    /**
     * HMAC-SHA256，密钥为项目密钥
     */
    HMACSHA256,
    /**
     * SHA256withRSA，使用项目私钥签名请求
     */
    RSA
}
