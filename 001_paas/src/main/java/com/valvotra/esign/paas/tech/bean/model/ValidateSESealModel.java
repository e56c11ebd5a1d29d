/*
 * Builds a POST body with the seal's eigenValue and version, both as strings, under the identifier
 * passValidateSESeal.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

/**
 * @description: 验签接口
 */
public class ValidateSESealModel extends SuperModel {

    public ValidateSESealModel() {
        super("passValidateSESeal", Method.Post);
    }

    // 印章特征值
    public void setEigenValue(String eigenValue) {
        getJson().addProperty("eigenValue",eigenValue);
    }

    // 印章版本
    public void setVersion(String version) {
        getJson().addProperty("version",version);
    }
}
