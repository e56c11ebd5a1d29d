/*
 * Fills the JSON body for techSignWithAuthIdAndTimestamp, sent with Method.Post. There is no
 * willingnessId setter here; the request carries codeAuthId instead.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.tech.enums.HashoriginType;

public class TimestampSignWithAuthIdModel extends SuperModel {

    public TimestampSignWithAuthIdModel() {
        super("techSignWithAuthIdAndTimestamp", Method.Post);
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

    public void setCodeAuthId(String codeAuthId) {
        getJson().addProperty("codeAuthId",codeAuthId);
    }

    public void setSignServiceId(String signServiceId) {
        getJson().addProperty("signServiceId",signServiceId);
    }
}
