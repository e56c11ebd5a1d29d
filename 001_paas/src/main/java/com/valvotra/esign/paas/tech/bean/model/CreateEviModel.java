/*
 * Builds the POST request for paasCreateEvi from a file ID and a notify URL, the only two body
 * keys its setters write.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class CreateEviModel extends SuperModel{

    public CreateEviModel() {
        super("paasCreateEvi", Method.Post);
    }

    public void setFileId(String fileId){
        getJson().addProperty("fileId", fileId);
    }

    public void setNotifyUrl(String notifyUrl) {
        getJson().addProperty("notifyUrl", notifyUrl);
    }
}
