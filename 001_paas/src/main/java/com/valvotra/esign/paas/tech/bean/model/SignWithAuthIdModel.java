/*
 * Fills the JSON body of the request that SuperModel is given as paasAuthSign with Method.Post.
 * Each setter writes one field, and setters can be called in any order.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.tech.enums.HashoriginType;

public class SignWithAuthIdModel extends SuperModel {

    public SignWithAuthIdModel() {
        super("paasAuthSign", Method.Post);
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
     * Writes type.disc() rather than the enum itself, so a null type throws NullPointerException
     * and nothing is added.
     */
    public void setType(HashoriginType type) {
        getJson().addProperty("type",type.disc());
    }

    public void setSignServiceId(String signServiceId) {
        getJson().addProperty("signServiceId",signServiceId);
    }

    /**
     * The parameter hashAlg is stored under the longer key hashAlgorithm.
     */
    public void setHashAlg(String hashAlg) {
        getJson().addProperty("hashAlgorithm",hashAlg);
    }

    /**
     * A boolean is passed here, so this is the only field in this class that is not given as a
     * string.
     */
    public void setContainTimestamp(boolean containTimestamp) {
        getJson().addProperty("containTimestamp",containTimestamp);
    }

    public void setSealBizType(String sealBizType) {
        getJson().addProperty("sealBizType", sealBizType);
    }

    public void setAuthId(String authId) {
        getJson().addProperty("authId",authId);
    }

    public void setRequestUuid(String requestUuid) {
        getJson().addProperty("requestUuid", requestUuid);
    }
}
