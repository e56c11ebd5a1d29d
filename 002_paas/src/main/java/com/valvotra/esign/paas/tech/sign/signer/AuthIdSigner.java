/*
 * Signs through the AUTH_SIGN interface. buildModel fills the request with the digest,
 * willingnessId, account id, the PDF hash origin, the sign service id, the seal biz type, the
 * authId and the request uuid. The constructor passes a null code to the base class.
 * willingnessCode is stored and only returned by its getter.
 */
package com.valvotra.esign.paas.tech.sign.signer;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.tech.bean.model.SignWithAuthIdModel;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;

/**
 * 通过意愿ID和授权ID进行签署
 */
public class AuthIdSigner extends AbstractSigner {

    /**
     * 签署印章ID
     */
    private String willingnessId;

    /**
     * 签章序列号
     */
    private String willingnessCode;

    public AuthIdSigner(AbstractServiceClient client, String willingnessId,
                        String willingnessCode, boolean personSign,
                        boolean legalRepSign, Integer signBizType,String requestUuid) {
        // Because the code is null, the code given to buildModel is always null for this signer.
        super(client, null, personSign,legalRepSign, signBizType,requestUuid);
        this.willingnessId = willingnessId;
        this.willingnessCode = willingnessCode;
    }


    @Override
    protected SuperModel buildModel(String accountId, String code) throws SuperException {
        // Every model field comes from instance state, so the setters must be called on this
        // signer before sign.
        SignWithAuthIdModel model = this.getClient().getContext().createModel(InterfaceKey.AUTH_SIGN);
        model.setHash(this.getDigest());
        model.setWillingnessId(this.willingnessId);
        model.setAccountId(accountId);
        model.setType(HASH_ORIGIN);
        model.setSignServiceId(this.getSignServiceId());
        model.setSealBizType(this.getSealBizType());
        model.setAuthId(this.getAuthId());
        model.setRequestUuid(this.getRequestUuid());
        return model;
    }


    /**
     * @return the willingnessId
     */
    public String getWillingnessId() {
        return willingnessId;
    }


    /**
     * @return the willingnessCode
     */
    public String getWillingnessCode() {
        return willingnessCode;
    }
}
