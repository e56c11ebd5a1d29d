package com.valvotra.esign.paas.esign.utils.security.model;

/**
 * 非对称加密算法<br>
 *
 */

public enum AsymmetricAlgorithmModel {
    /**
     * 国际
     */
    RSA,
    /**
     * 非对称算法
     */
    DSA
}
