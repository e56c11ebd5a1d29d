package com.valvotra.esign.paas.esign.utils.security.model;

/**
 * 摘要算法<br>
 *
 * @deprecated 请用{@link DigestAlgorithmModel}
 */
@Deprecated
public enum DigestTypeModel {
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
