/*
 * Timestamp simple-hash signer whose buildModel builds a TIMESTAMP_SIMPLE_HASH_SIGN request from
 * the digest, the account id, the PDF hash origin and the sign service id. As in
 * TimestampHashSigner, the auth id goes into willingnessId. No code is stored or sent.
 */
package com.valvotra.esign.paas.tech.sign.signer;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.tech.bean.model.TimestampSimpleHashSignModel;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;

/**
 * 时间戳简单摘要签署
 */
public class TimestampSimpleHashSigner extends AbstractSigner {

    public TimestampSimpleHashSigner(AbstractServiceClient client) {
        // Passes no code. Person and legal-rep signing are false, and the biz type and request
        // uuid are null.
        super(client,null,false,false,null,null);
    }

    @Override
    protected SuperModel buildModel(String accountId, String code) throws SuperException {
         final TimestampSimpleHashSignModel model = getClient().getContext().createModel(InterfaceKey.TIMESTAMP_SIMPLE_HASH_SIGN);
         model.setHash(getDigest());
         // If setAuthId was never called, willingnessId is sent as null.
         model.setWillingnessId(getAuthId());
         model.setAccountId(accountId);
         model.setType(HASH_ORIGIN);
         model.setSignServiceId(getSignServiceId());
         return model;
    }
   
}
