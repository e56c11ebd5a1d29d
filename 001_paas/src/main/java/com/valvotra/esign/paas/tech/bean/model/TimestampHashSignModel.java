/*
 * Fills the JSON body of the request that SuperModel is given as techSignHashWithTimestamp with
 * Method.Post. Each setter writes one field, and setters can be called in any order.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.tech.enums.HashoriginType;

public class TimestampHashSignModel extends SuperModel {

    public TimestampHashSignModel() {
        super("techSignHashWithTimestamp", Method.Post);
    }

    public void setWillingnessId(String willingnessId) {
        getJson().addProperty("willingnessId",willingnessId);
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

    public void setCode(String code) {
        getJson().addProperty("code",code);
    }

    public void setSignServiceId(String signServiceId) {
        getJson().addProperty("signServiceId",signServiceId);
    }
}
