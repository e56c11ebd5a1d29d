package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

/**
 * Creates a personal seal; all values are plain strings passed through unchecked.
 */
public class CreatePersonSealModel extends SuperModel {
    public CreatePersonSealModel() {
        super("paasCreatePersonSeal", Method.Post);
    }


    /**
     * 印章所属帐号的标识
     * @param accountId
     */
    public void setAccountId(String accountId) {
        getJson().addProperty("accountId", accountId);
    }

    /**
     * 印章模版
     * @param type
     */
    public void setTemplateType(String type) {
        // Unlike CreateOfficialSealModel and SealTemplateImgModel, the template is written under
        // the key type, not templateType.
        getJson().addProperty("type", type);
    }

    /**
     * 印章颜色
     * @param color
     */
    public void setColor(String color) {
        getJson().addProperty("color", color);
    }

    /**
     * 个人章样式
     * @param stampRule
     */
    public void setStampRule(String stampRule) {
        getJson().addProperty("stampRule", stampRule);
    }
}
