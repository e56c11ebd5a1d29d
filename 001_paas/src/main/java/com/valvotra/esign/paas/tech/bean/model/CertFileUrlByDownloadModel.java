/*
 * Builds the POST request for paasTechCertFileUrlByDownloadCode, which looks the certificate file
 * up by a download code instead of by account ID. The code is the only body field.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class CertFileUrlByDownloadModel extends SuperModel {
    public CertFileUrlByDownloadModel() {
        super("paasTechCertFileUrlByDownloadCode", Method.Post);
    }

    /**
     * 下载凭证
     * @param downloadCode
     */
    public void setDownloadCode(String downloadCode) {
        getJson().addProperty("downloadCode", downloadCode);
    }
}
