/*
 * Builds the POST request for paasTechCertificateFileUrl, which looks the certificate file up by
 * the account ID given to setAccountId, its only body field.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class CertFileUrlByAccountModel extends SuperModel {
    public CertFileUrlByAccountModel() {
        super("paasTechCertificateFileUrl", Method.Post);
    }

    public void setAccountId(String accountId) {
        getJson().addProperty("accountId", accountId);
    }
}
