/*
 * Maps a digest name to one of three timestamp hash algorithms and gives back its algorithm
 * string, such as SHA-256.
 */
package com.valvotra.esign.paas.tgpdfsign.enums;

/**
 * @desc : 时间戳摘要算法。 当前支持 SHA256 、 SM3 、 SHA1 。 默认为 SHA256 。
 */
public enum TimestampDigestAlgorithms {

    SHA256("SHA-256"),

    SM3("SM3"),

    SHA1("SHA-1");

    private String digest;

    TimestampDigestAlgorithms(String digest) {
        this.digest = digest;
    }

    public String getDigest() {
        return digest;
    }

    public static TimestampDigestAlgorithms getDigest(String digest) {
        for (TimestampDigestAlgorithms algorithms : TimestampDigestAlgorithms.values()) {
            // Matching ignores case and accepts either the constant name or the digest string, so
            // both sha256 and SHA-256 give SHA256.
            if (algorithms.name().equalsIgnoreCase(digest) || algorithms.getDigest().equalsIgnoreCase(digest)) {
                return algorithms;
            }
        }
        // Unmatched input, including null, since equalsIgnoreCase returns false for null, returns
        // SHA256.
        return SHA256;
    }
}
