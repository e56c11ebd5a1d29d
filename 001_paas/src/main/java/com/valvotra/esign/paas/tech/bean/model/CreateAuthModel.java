/*
 * Builds the POST request for paasCreateAuth, which asks for an authorization from the company
 * given in organizeId, handled by the person in personId. Each setter writes one top-level JSON
 * key. The authorization type, method and contact type are int codes, and the contact, seal scope,
 * file type and URLs are strings, alongside a notice flag. Validity can be given as a Long
 * timestamp in validDate, as a day count in certTime, or both, since neither setter clears the
 * other.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class CreateAuthModel extends SuperModel {
    public CreateAuthModel() {
        super("paasCreateAuth", Method.Post);
    }

    /**
     * 目标授权公司id
     *
     * @param organizeId
     */
    public void setOrganizeId(String organizeId) {
        getJson().addProperty("organizeId", organizeId);
    }

    /**
     * 授权经办人id
     *
     * @param personId
     */
    public void setPersonId(String personId) {
        getJson().addProperty("personId", personId);
    }

    /**
     * 授权类型
     *
     * @param authType
     */
    public void setAuthType(int authType) {
        getJson().addProperty("authType", authType);
    }

    /**
     * 授权方式
     *
     * @param authMethod
     */
    public void setAuthMethod(int authMethod) {
        getJson().addProperty("authMethod", authMethod);
    }

    /**
     * 联系方式: 邮箱或手机号
     *
     * @param contact
     */
    public void setContact(String contact) {
        // The contact may be an email address or a phone number; setContactType sends the int that
        // says which, and nothing here checks that the two agree.
        getJson().addProperty("contact", contact);
    }

    /**
     * 是否发送授权通知 true：发送 false:不发送
     *
     * @param sendNotice
     */
    public void setSendNotice(boolean sendNotice) {
        getJson().addProperty("sendNotice", sendNotice);
    }

    /**
     * 联系方式类型
     *
     * @param contactType
     */
    public void setContactType(int contactType) {
        getJson().addProperty("contactType", contactType);
    }

    /**
     * 授权印章范围
     *
     * @param sealScope
     */
    public void setSealScope(String sealScope) {
        getJson().addProperty("sealScope", sealScope);
    }

    /**
     * 文件类型
     *
     * @param fileType
     */
    public void setFileType(String fileType) {
        getJson().addProperty("fileType", fileType);
    }

    /**
     * 授权有效期
     *
     * @param validDate 授权有效时间戳
     */
    public void setValidDate(Long validDate) {
        // validDate and certTime take a boxed Long and Integer, unlike the primitive int codes, so
        // either may be handed to addProperty as null.
        getJson().addProperty("validDate", validDate);
    }

    /**
     * 授权有效天数
     *
     * @param certTime 授权有效天数
     */
    public void setCertTime(Integer certTime) {
        getJson().addProperty("certTime", certTime);
    }

    /**
     * 授权信息通知地址
     *
     * @param notifyUrl
     */
    public void setCallbackUrl(String notifyUrl) {
        // The parameter is named notifyUrl but the key written is callbackUrl;
        // CreateLegalAuthModel sends the same kind of address under notifyUrl.
        getJson().addProperty("callbackUrl", notifyUrl);
    }

    /**
     * 跳转页面地址
     *
     * @param redirectUrl
     */
    public void setRedirectUrl(String redirectUrl) {
        getJson().addProperty("redirectUrl", redirectUrl);
    }

    /**
     * 授权操作人账号id
     *
     * @param transactorAccountId 授权操作人用户ID
     */
    public void setTransactorAccountId(String transactorAccountId) {
        getJson().addProperty("transactorAccountId", transactorAccountId);
    }

    /**
     * 身份认证ID
     *
     * @param identityAuthId 身份认证ID
     */
    public void setIdentityAuthId(String identityAuthId) {
        getJson().addProperty("identityAuthId", identityAuthId);
    }
}
