/*
 * Builds the POST request for paasViewSignDetailUrl and declares no setters, so it adds no body
 * fields itself.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class GetViewSignDetailUrlModel extends SuperModel {
    public GetViewSignDetailUrlModel() {
        super("paasViewSignDetailUrl", Method.Post);
    }
}
