/*
 * Fills the JSON body for techSimpleSignHashWithTimestamp, sent with Method.Post. Each setter
 * writes one field, and setters can be called in any order.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.tech.enums.HashoriginType;

public class TimestampSimpleHashSignModel extends SuperModel {

    public void setWillingnessId(String willingnessId) {
        getJson().addProperty("willingnessId",willingnessId);
    }

    public TimestampSimpleHashSignModel() {
        super("techSimpleSignHashWithTimestamp", Method.Post);
    }

    public void setHash(String hash) {
        getJson().addProperty("hash",hash);
    }

    public void setAccountId(String accountId) {
        getJson().addProperty("accountId",accountId);
    }

    /**
     * Writes type.disc(), so passing a null type throws NullPointerException.
     */
    public void setType(HashoriginType type) {
        getJson().addProperty("type",type.disc());
    }

    public void setSignServiceId(String signServiceId) {
        getJson().addProperty("signServiceId",signServiceId);
    }
}
