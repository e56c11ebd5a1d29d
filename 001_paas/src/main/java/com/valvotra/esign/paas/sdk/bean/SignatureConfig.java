/*
 * Holds which algorithm signs requests, starting as HMACSHA256, together with a project private
 * key and a platform public key kept as unparsed text. The setters store each value without format
 * checks, and both key fields stay null unless set.
 */
package com.valvotra.esign.paas.sdk.bean;

import com.valvotra.esign.paas.sdk.constants.AlgorithmType;

/**
 * 请求签名配置：默认用项目密钥做HMAC；选RSA时用项目私钥签名请求，平台公钥与私钥一同存入ProjectAccesser。
 */
public class SignatureConfig {

    /**
     * 签名算法
     */
    private AlgorithmType algorithm = AlgorithmType.HMACSHA256;

    /**
     * 项目私钥（PKCS#8，Base64或PEM）
     */
    private String privateKey;

    /**
     * 平台公钥（X.509，Base64或PEM）
     */
    private String esignPublicKey;

    public AlgorithmType getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(AlgorithmType algorithm) {
        this.algorithm = algorithm;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getEsignPublicKey() {
        return esignPublicKey;
    }

    public void setEsignPublicKey(String esignPublicKey) {
        this.esignPublicKey = esignPublicKey;
    }
}
