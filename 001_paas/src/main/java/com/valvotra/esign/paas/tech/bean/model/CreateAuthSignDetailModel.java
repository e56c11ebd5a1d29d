/*
 * Builds the POST request for paasCreateAuthSignDetail, which records details of a signing done
 * under an authorization. The signer's account and the account and ID of the willingness check are
 * strings. Two booleans say whether it is a personal signing or a legal-representative signing.
 * The seal and sign business types and the batch requestUuid complete the body.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class CreateAuthSignDetailModel extends SuperModel {
    public CreateAuthSignDetailModel() {
        super("paasCreateAuthSignDetail", Method.Post);
    }

    /**
     * 签署人账号ID
     *
     * @param accountId
     */
    public void setAccountId(String accountId) {
        getJson().addProperty("accountId", accountId);
    }

    /**
     * 意愿认证账号id
     *
     * @param willingnessAccountId
     */
    public void setWillingnessAccountId(String willingnessAccountId) {
        getJson().addProperty("willingnessAccountId", willingnessAccountId);
    }

    /**
     * 意愿认证ID
     *
     * @param willingnessId
     */
    public void setWillingnessId(String willingnessId) {
        getJson().addProperty("willingnessId", willingnessId);
    }

    /**
     * 是否个人签署
     *
     * @param personSign
     */
    public void setPersonSign(boolean personSign) {
        // personSign and legalRepSign are independent keys; nothing here stops both from being
        // true or both from being false.
        getJson().addProperty("personSign", personSign);
    }

    /**
     * 是否法定代表人签署
     *
     * @param legalRepSign
     */
    public void setLegalRepSign(boolean legalRepSign) {
        getJson().addProperty("legalRepSign", legalRepSign);
    }

    /**
     * 印章业务类型
     *
     * @param sealBizType
     */
    public void setSealBizType(String sealBizType) {
        getJson().addProperty("sealBizType", sealBizType);
    }

    /**
     * 签署业务类型
     *
     * @param signBizType
     */
    public void setSignBizType(Integer signBizType) {
        // Integer, unlike the string sealBizType, so the sign business type goes out as a JSON
        // number.
        getJson().addProperty("signBizType", signBizType);
    }

    /**
     * 批量签署requestUuid
     *
     * @param requestUuid
     */
    public void setRequestUuid(String requestUuid) {
        getJson().addProperty("requestUuid", requestUuid);
    }

}
