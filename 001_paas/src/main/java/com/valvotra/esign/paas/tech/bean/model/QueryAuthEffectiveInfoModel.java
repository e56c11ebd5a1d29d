/*
 * Builds the request for paasQueryEffectiveAuthInfo, which looks authorizations up by identity
 * documents rather than by record ID. It uses the documents of the authorized company and of the
 * authorizer. The search can be narrowed by authorization type, authorizer type and handling
 * person. Each document number is paired with a boxed Integer type code, so a number and its type
 * are set through separate calls.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class QueryAuthEffectiveInfoModel extends SuperModel {
    public QueryAuthEffectiveInfoModel(){
        // Built with Method.Get, whereas every other request model alongside it uses Method.Post.
        super("paasQueryEffectiveAuthInfo", Method.Get);
    }

    /**
     * 被授权企业证件号码
     * @param organizeIdNo
     */
    public void setOrganizeIdNo(String organizeIdNo) {
        getJson().addProperty("organizeIdNo", organizeIdNo);
    }

    /**
     * 被授权企业证件类型
     * @param organizeIdNoType
     */
    public void setOrganizeIdNoType(Integer organizeIdNoType) {
        getJson().addProperty("organizeIdNoType", organizeIdNoType);
    }
    /**
     * 授权人证件号码（法人证件号码）
     * @param legalIdNo
     */
    public void setLegalIdNo(String legalIdNo) {
        getJson().addProperty("legalIdNo", legalIdNo);
    }

    /**
     * 授权人证件类型(法人证件类型)
     * @param legalIdNoType
     */
    public void setLegalIdNoType(Integer legalIdNoType) {
        getJson().addProperty("legalIdNoType", legalIdNoType);
    }
    /**
     * 授权类型
     * @param authType
     */
    public void setAuthType(Integer authType) {
        getJson().addProperty("authType", authType);
    }

    /**
     * 授权人类型
     * @param authorizerType
     */
    public void setAuthorizerType(Integer authorizerType) {
        getJson().addProperty("authorizerType", authorizerType);
    }

    /**
     * 经办人id
     * @param personId
     */
    public void setPersonId(String personId) {
        getJson().addProperty("personId", personId);
    }

}
