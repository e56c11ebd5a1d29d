/*
 * Builds the POST request for techCreateSignDetailNew; it declares no setters, so it adds no body
 * fields of its own.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class CreateSignDetailModel extends SuperModel{
    public CreateSignDetailModel() {
        super("techCreateSignDetailNew", Method.Post);
    }
}
