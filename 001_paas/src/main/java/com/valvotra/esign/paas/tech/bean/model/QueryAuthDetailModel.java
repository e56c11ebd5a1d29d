/*
 * Builds the POST request for paasQueryAuthDetail, which fetches one authorization record by the
 * authId given to setAuthId, its only body field.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class QueryAuthDetailModel extends SuperModel {
    public QueryAuthDetailModel() {
        super("paasQueryAuthDetail", Method.Post);
    }

    /**
     * 授权记录ID
     * @param authId
     */
    public void setAuthId(String authId) {
        getJson().addProperty("authId", authId);
    }
}
