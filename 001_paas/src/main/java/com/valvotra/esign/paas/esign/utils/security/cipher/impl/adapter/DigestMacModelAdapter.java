/*
 * Maps DigestMacAlgorithmModel values to the name prefix used to form MAC algorithm names.
 * MacSignerProviderFactory reads the "Hmac" prefix and appends a digest name. from() finds a
 * constant by its model through a shared EnumAdapter. getFrom and getTo supply the model and the
 * constant that make up each pair.
 */
package com.valvotra.esign.paas.esign.utils.security.cipher.impl.adapter;

import com.valvotra.esign.paas.esign.utils.enumadp.EnumAdapter;
import com.valvotra.esign.paas.esign.utils.enumadp.IEnumAdapter;
import com.valvotra.esign.paas.esign.utils.security.model.DigestMacAlgorithmModel;

/**
 * <pre>
 * 摘要算法签名名称  匹配关系
 * </pre>
 * 
 */
public enum DigestMacModelAdapter implements
    IEnumAdapter<DigestMacAlgorithmModel, DigestMacModelAdapter> {

    /**
     * The string is a prefix, not a full name; "Hmac" plus "SHA1" gives "HmacSHA1".
     */
    HMAC(DigestMacAlgorithmModel.HMAC, "Hmac");

    /**
     * Built from this enum's class; from() delegates its lookup to it.
     */
    private static final EnumAdapter<DigestMacModelAdapter, DigestMacAlgorithmModel, DigestMacModelAdapter> adapter = new EnumAdapter<DigestMacModelAdapter, DigestMacAlgorithmModel, DigestMacModelAdapter>(DigestMacModelAdapter.class);

    private DigestMacModelAdapter(DigestMacAlgorithmModel digestType, String disc) {
        this.disc = disc;
        this.digestType = digestType;
    }

    private String disc;
    private DigestMacAlgorithmModel digestType;

    public static DigestMacModelAdapter from(DigestMacAlgorithmModel type) {
        return adapter.get(type);
    }

    public String algorithm() {
        return disc;
    }

    @Override
    public DigestMacAlgorithmModel getFrom() {
        return digestType;
    }

    @Override
    public DigestMacModelAdapter getTo() {
        return this;
    }

}
