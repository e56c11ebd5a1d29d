/*
 * Builds the POST request for paasCancelAuth, whose JSON body names the authorization to revoke by
 * the authId given to setAuthId.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class CancelAuthModel extends SuperModel {
    public CancelAuthModel() {
        super("paasCancelAuth", Method.Post);
    }

    /**
     * 撤销授权ID
     * @param authId
     */
    public void setAuthId(String authId) {
        getJson().addProperty("authId", authId);
    }
}
