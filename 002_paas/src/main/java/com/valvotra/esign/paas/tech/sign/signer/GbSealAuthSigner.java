/*
 * Variant of the AUTH_SIGN request for the GB seal spec. It sends the same fields as AuthIdSigner,
 * except that the hash type is PKCS1, the hash algorithm is "NONE" and the response is asked to
 * contain a timestamp. SignerFactory picks it when the seal spec is GB_SEAL.
 */
package com.valvotra.esign.paas.tech.sign.signer;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.tech.bean.model.SignWithAuthIdModel;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;
import com.valvotra.esign.paas.tech.enums.HashoriginType;

/**
 * 国标印章签署，使用PKCS1摘要并包含时间戳
 */
public class GbSealAuthSigner extends AuthIdSigner {

    /**
     * Sent as hashAlg, so the digest is passed as given without naming a hash algorithm.
     */
    private static final String HASH_ALG_NONE = "NONE";

    public GbSealAuthSigner(AbstractServiceClient client, String willingnessId, String willingnessCode,
                            boolean personSign, boolean legalRepSign, Integer signBizType,String requestUuid) {
        super(client, willingnessId, willingnessCode, personSign, legalRepSign, signBizType,requestUuid);
    }

    @Override
    protected SuperModel buildModel(String accountId, String code) throws SuperException {
        SignWithAuthIdModel model = this.getClient().getContext().createModel(InterfaceKey.AUTH_SIGN);
        model.setHash(this.getDigest());
        model.setWillingnessId(this.getWillingnessId());
        model.setAccountId(accountId);
        // Replaces the PDF hash origin that the parent sends.
        model.setType(HashoriginType.PKCS1);
        model.setHashAlg(HASH_ALG_NONE);
        // Asks the service to include a timestamp, which sign stores for getTimestamp().
        model.setContainTimestamp(true);
        model.setSignServiceId(this.getSignServiceId());
        model.setSealBizType(this.getSealBizType());
        model.setAuthId(this.getAuthId());
        model.setRequestUuid(this.getRequestUuid());
        return model;
    }

}
