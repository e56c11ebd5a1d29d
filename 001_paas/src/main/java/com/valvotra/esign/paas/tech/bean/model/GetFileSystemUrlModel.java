/*
 * Builds the POST request for paasGetFileSystemUrl, which describes a file by its MD5 digest
 * string and its file name, the only two keys its setters add.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class GetFileSystemUrlModel extends SuperModel {
    public GetFileSystemUrlModel() {
        super("paasGetFileSystemUrl", Method.Post);
    }

    public void setMd5(String md5) {
        getJson().addProperty("md5", md5);
    }

    public void setFileName(String fileName) {
        getJson().addProperty("fileName", fileName);
    }
}
