package com.valvotra.tgpdfsign.config;

/**
 * 系统配置
 */
public class SystemConfig {
    /**
     * 系统签名算法配置，默认SGD_SHA256_RSA
     */
    public static SignatureAlgorithm SYSTEM_SIGN_ALGORITHM = SignatureAlgorithm.SGD_SHA256_RSA;

    /**
     * 签名算法
     */
    public enum SignatureAlgorithm {
        /**
         * 签名摘要采用SHA-1算法
         */
        SGD_SHA1_RSA,

        /**
         * SM3摘要，SM2签名
         */
        SGD_SM3_SM2,

        /**
         * SHA-256标准，私钥为RSA
         */
        SGD_SHA256_RSA;
    }
}
