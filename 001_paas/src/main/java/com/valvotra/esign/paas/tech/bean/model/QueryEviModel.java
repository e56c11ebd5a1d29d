/*
 * Builds the POST request for paasQueryEvi, which looks a record up by the evId given to setEvId,
 * its only body field.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class QueryEviModel extends SuperModel{

    public QueryEviModel() {
        super("paasQueryEvi", Method.Post);
    }

    public void setEvId(String evId){
        getJson().addProperty("evId", evId);
    }
}
