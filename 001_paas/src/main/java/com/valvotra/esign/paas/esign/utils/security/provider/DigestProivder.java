/*
 * Maps each DigestAlgorithmModel constant to its JCA MessageDigest name and hands out a new
 * MessageDigest for it on request.
 */
package com.valvotra.esign.paas.esign.utils.security.provider;

import com.valvotra.esign.paas.esign.utils.security.model.DigestAlgorithmModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public enum DigestProivder {

    MD5("MD5", DigestAlgorithmModel.MD5), SHA1("SHA-1", DigestAlgorithmModel.SHA1), SHA256("SHA-256",
        DigestAlgorithmModel.SHA256)
    ;

    private String disc;
    private DigestAlgorithmModel digestType;

    /**
     * Filled in the static block, which runs after all constants are constructed, so values() is
     * complete there. from returns null for a model with no entry, including null.
     */
    private static final Map<DigestAlgorithmModel, DigestProivder> models;

    static {
        models = new HashMap<DigestAlgorithmModel, DigestProivder>();
        for (DigestProivder proivder : values()) {
            models.put(proivder.digestType, proivder);
        }
    }

    DigestProivder(String disc, DigestAlgorithmModel digestType) {
        this.disc = disc;
        this.digestType = digestType;
    }

    public static DigestProivder from(DigestAlgorithmModel model) {
        return models.get(model);
    }

    /**
     * 获取摘要算法
     *
     * @return 摘要对象，算法不可用时为null
     */
    public MessageDigest provider() {
        // Each call builds a fresh instance, so callers never share digest state. null comes back
        // when the JCA has no such algorithm.
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(disc);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return digest;
    }
}
