package com.valvotra.esign.paas.esign.utils.security.model;

/**
 * 摘要算法<br>
 *
 */

public enum DigestAlgorithmModel {
    /**
     * MD5
     */
    MD5,
    /**
     * SHA1
     */
    SHA1,
    /**
     * SHA256
     */
    SHA256
}
