/*
 * Maps AsymmetricAlgorithmModel values to signature algorithm names.
 * AsymmetricSignerProviderFactory uses these both as the bare name and after "with" in the
 * combined name. from() looks up the constant for a model through a shared EnumAdapter. getFrom
 * and getTo supply the model and the constant that make up each pair.
 */
package com.valvotra.esign.paas.esign.utils.security.cipher.impl.adapter;

import com.valvotra.esign.paas.esign.utils.enumadp.EnumAdapter;
import com.valvotra.esign.paas.esign.utils.enumadp.IEnumAdapter;
import com.valvotra.esign.paas.esign.utils.security.model.AsymmetricAlgorithmModel;

/**
 * <pre>
 * 签名算法名称  匹配关系
 * </pre>
 * 
 * 
 */
public enum SignModelAdapter implements IEnumAdapter<AsymmetricAlgorithmModel, SignModelAdapter> {

    /**
     * Only RSA and DSA have entries here; their strings become, for example, the "RSA" in
     * "MD5withRSA".
     */
    RSA(AsymmetricAlgorithmModel.RSA, "RSA"), DSA(AsymmetricAlgorithmModel.DSA, "DSA");

    /**
     * Built from this enum's class; from() delegates its lookup to it.
     */
    private static final EnumAdapter<SignModelAdapter, AsymmetricAlgorithmModel, SignModelAdapter> adapter = new EnumAdapter<SignModelAdapter, AsymmetricAlgorithmModel, SignModelAdapter>(SignModelAdapter.class);

    private SignModelAdapter(AsymmetricAlgorithmModel signType, String signAlg) {
        this.signType = signType;
        this.signAlg = signAlg;
    }

    private String signAlg;
    private AsymmetricAlgorithmModel signType;

    public static SignModelAdapter from(AsymmetricAlgorithmModel model) {
        return adapter.get(model);
    }

    public String algorithm() {
        return signAlg;
    }

    @Override
    public AsymmetricAlgorithmModel getFrom() {
        return signType;
    }

    @Override
    public SignModelAdapter getTo() {
        return this;
    }

}
