/*
 * Maps DigestAlgorithmModel values to digest name strings used inside composed algorithm names.
 * The signer factories put these before "with" or after "Hmac". from() looks up the constant for a
 * model through a shared EnumAdapter. getFrom and getTo supply the model and the constant that
 * form each pair.
 */
package com.valvotra.esign.paas.esign.utils.security.cipher.impl.adapter;

import com.valvotra.esign.paas.esign.utils.enumadp.EnumAdapter;
import com.valvotra.esign.paas.esign.utils.enumadp.IEnumAdapter;
import com.valvotra.esign.paas.esign.utils.security.model.DigestAlgorithmModel;

/**
 * <pre>
 * 摘要算法名称  匹配关系
 * </pre>
 * 
 */
public enum DigestModelAdapter implements
    IEnumAdapter<DigestAlgorithmModel, DigestModelAdapter> {

    /**
     * Names carry no hyphen, so they join directly, as in "SHA256withRSA" or "HmacSHA256".
     */
    MD5(DigestAlgorithmModel.MD5, "MD5"), SHA1(DigestAlgorithmModel.SHA1, "SHA1"), SHA256(DigestAlgorithmModel.SHA256, "SHA256");

    /**
     * Built from this enum's class; from() delegates its lookup to it.
     */
    private static final EnumAdapter<DigestModelAdapter, DigestAlgorithmModel, DigestModelAdapter> adapter = new EnumAdapter<DigestModelAdapter, DigestAlgorithmModel, DigestModelAdapter>(DigestModelAdapter.class);

    private DigestModelAdapter(DigestAlgorithmModel digestType, String disc) {
        this.disc = disc;
        this.digestType = digestType;
    }

    private String disc;
    private DigestAlgorithmModel digestType;

    public static DigestModelAdapter from(DigestAlgorithmModel type) {
        return adapter.get(type);
    }

    public String algorithm() {
        return disc;
    }

    @Override
    public DigestAlgorithmModel getFrom() {
        return digestType;
    }

    @Override
    public DigestModelAdapter getTo() {
        return this;
    }

}
