package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

import java.util.List;

/**
 * Creates an official seal; the keys htexts and qtext are written all in lowercase.
 */
public class CreateOfficialSealModel extends SuperModel {
    public CreateOfficialSealModel() {
        super("paasCreateOfficialSeal", Method.Post);
    }

    /**
     * 印章所属帐号的标识
     *
     * @param accountId
     */
    public void setAccountId(String accountId) {
        getJson().addProperty("accountId", accountId);
    }

    /**
     * 印章模版
     *
     * @param type
     */
    public void setTemplateType(String type) {
        getJson().addProperty("templateType", type);
    }

    /**
     * 印章颜色
     *
     * @param color
     */
    public void setColor(String color) {
        getJson().addProperty("color", color);
    }

    /**
     * 横向文
     *
     * @param hTexts
     */
    public void setHTexts(List<String> hTexts) {
        // Sent under htexts as a JSON array of the strings, each line kept whole.
        getJson().add("htexts", JsonHelper.toGsonElement(hTexts));
    }

    /**
     * 下弦文
     *
     * @param qText
     */
    public void setQText(String qText) {
        getJson().addProperty("qtext", qText);
    }
}
