/*
 * Builds the POST request for paasGetGBConfigInfo; having no setters, it adds no body fields of
 * its own.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class GetGBConfigInfoModel extends SuperModel {

    public GetGBConfigInfoModel(){
        super("paasGetGBConfigInfo", Method.Post);
    }
}
