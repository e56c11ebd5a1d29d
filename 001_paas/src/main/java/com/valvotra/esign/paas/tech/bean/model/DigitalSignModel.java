/*
 * Builds the POST request for paasTechDigitalSign, which asks for the given text to be signed for
 * an account. The signature format is a boxed Integer code, and the other two keys are strings.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class DigitalSignModel extends SuperModel {
    public DigitalSignModel() {
        super("paasTechDigitalSign", Method.Post);
    }

    /**
     * 签署账号id
     * @param accountId
     */
    public void setAccountId(String accountId) {
        getJson().addProperty("accountId", accountId);
    }

    /**
     * 签名内容
     * @param text
     */
    public void setText(String text) {
        getJson().addProperty("text", text);
    }

    /**
     * 签名格式
     * @param signatureFormat
     */
    public void setSignatureFormat(Integer signatureFormat) {
        getJson().addProperty("signatureFormat", signatureFormat);
    }

}
