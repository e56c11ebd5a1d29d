/*
 * Builds the POST request for techAddTempSealUrlNew, which describes a seal template image. It
 * takes typed values rather than raw strings and writes their codes. Template and
 * PersonalSealTemplate go through disc(), Color through getColor() and StampRuleEnum through
 * getCode(). The two setTemplateType overloads share the single key templateType, so a company
 * template and a personal template cannot both be sent.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.constant.type.Color;
import com.valvotra.esign.paas.esign.utils.constant.type.Template;
import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.sdk.seal.PersonalSealTemplate;
import com.valvotra.esign.paas.tech.enums.StampRuleEnum;

public class SealTemplateImgModel extends SuperModel {
    public SealTemplateImgModel() {
        super("techAddTempSealUrlNew", Method.Post);
    }

    /**
     * @param accountId 帐号唯一标识
     */
    public void setAccountId(String accountId) {
        getJson().addProperty("accountId", accountId);
    }

    /**
     * 印章模版
     */
    public void setTemplateType(Template type) {
        // Dereferences type to get its code, so a null argument throws NullPointerException before
        // anything is written; the same holds for the other typed setters.
        getJson().addProperty("templateType", type.disc());
    }

    /**
     * 个人章模版
     */
    public void setTemplateType(PersonalSealTemplate type) {
        getJson().addProperty("templateType", type.disc());
    }

    /**
     * 印章颜色
     *
     * @param color
     */
    public void setColor(Color color) {
        getJson().addProperty("color", color.getColor());
    }

    /**
     * 横向文
     *
     * @param hText
     */
    public void setHText(String hText) {
        // The keys here are hText and qText in camel case, and this one takes a single string,
        // where CreateOfficialSealModel sends a list under htexts.
        getJson().addProperty("hText", hText);
    }

    /**
     * 下弦文
     *
     * @param qText
     */
    public void setQText(String qText) {
        getJson().addProperty("qText", qText);
    }

    /**
     * 个人章样式
     *
     * @param stampRule
     */
    public void setStampRule(StampRuleEnum stampRule) {
        getJson().addProperty("stampRule", stampRule.getCode());
    }

}
