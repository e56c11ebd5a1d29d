/*
 * Builds a POST body with exactly two string fields, fileId and authId, under the identifier
 * paasUploadAuthFile. Each setter writes one key, and setters can be called in any order.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

/**
 * @description: 企业授权通道上传授权书
 */
public class UploadAuthFileModel extends SuperModel {

    public UploadAuthFileModel() {
        super("paasUploadAuthFile", Method.Post);
    }

    // 文件id
    public void setFileId(String fileId) {
        getJson().addProperty("fileId",fileId);
    }

    // 授权id
    public void setAuthId(String authId) {
        getJson().addProperty("authId",authId);
    }
}
