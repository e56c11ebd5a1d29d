/*
 * Timestamp-hash signer whose buildModel builds a TIMESTAMP_HASH_SIGN request. It sends the
 * digest, the PDF hash origin, the account id, the sign service id and the code given to the
 * constructor. The auth id is sent in the model's willingnessId field.
 */
package com.valvotra.esign.paas.tech.sign.signer;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.tech.bean.model.TimestampHashSignModel;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;

/**
 * 带校验码的时间戳摘要签署
 */
public class TimestampHashSigner extends AbstractSigner {

    public TimestampHashSigner(AbstractServiceClient client, String code) {
        // Only the code is configurable. Person and legal-rep signing are false, and the biz type
        // and request uuid are null.
        super(client, code,false,false,null,null);
    }

    @Override
    protected SuperModel buildModel(String accountId, String code) throws SuperException {
         final TimestampHashSignModel model = getClient().getContext().createModel(InterfaceKey.TIMESTAMP_HASH_SIGN);
         model.setHash(getDigest());
         model.setWillingnessId(getAuthId());
         model.setAccountId(accountId);
         model.setType(HASH_ORIGIN);
         // Receives the stored code. The base class sets it to null after the first reply, so a
         // second sign sends null.
         model.setCode(code);
         model.setSignServiceId(getSignServiceId());
         return model;
    }
  
}
