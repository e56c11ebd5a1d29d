/*
 * Builds the POST request for paasGetSealBase64, which names the seal by its unique ID and a seal
 * specification string. Both are passed through unchecked as top-level JSON keys.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class GetSignSealModel extends SuperModel {
    public GetSignSealModel() {
        super("paasGetSealBase64", Method.Post);
    }

    /**
     * 印章唯一ID
     * @param sealId
     */
    public void setSealId(String sealId) {
        getJson().addProperty("sealId", sealId);
    }

    /**
     * 印章规格
     * @param sealSpec
     */
    public void setSealSpec(String sealSpec) {
        getJson().addProperty("sealSpec", sealSpec);
    }
}
