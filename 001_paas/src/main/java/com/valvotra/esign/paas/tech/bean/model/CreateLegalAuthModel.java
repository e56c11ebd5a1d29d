/*
 * Builds the POST request for paasCreateLegalAuth, whose fields largely overlap those of
 * CreateAuthModel. Beside the company ID, contact, notice flag, type and method codes, seal scope,
 * file type and URLs, it can carry the operator as a whole AccountAddModel.Account. JsonHelper
 * turns that object into a nested account element. It also takes an encrypt flag with encryptData.
 * Notice addresses go under notifyUrl, and validity is given only as a day count in certTime.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class CreateLegalAuthModel extends SuperModel {

    public CreateLegalAuthModel() {
        super("paasCreateLegalAuth", Method.Post);
    }

    /**
     *
     * @param organizeId 授权的企业id
     */
    public void setOrganizeId(String organizeId) {
        getJson().addProperty("organizeId", organizeId);
    }

    /**
     *
     * @param encrypt 非必填
     */
    public void setEncrypt(Boolean encrypt) {
        // Boxed Boolean here, while AccountQueryByNoModel takes a primitive boolean for the same
        // key, so this one can pass null to addProperty.
        getJson().addProperty("encrypt", encrypt);
    }

    /**
     *
     * @param encryptData 加密后的报文数据
     */
    public void setEncryptData(String encryptData) {
        getJson().addProperty("encryptData", encryptData);
    }

    /**
     *
     * @param account 授权操作人
     */
    public void setAccount(AccountAddModel.Account account) {
        // JsonHelper.toGsonElement turns the account into a JSON element, so it is sent nested
        // under account rather than as separate top-level keys.
        getJson().add("account", JsonHelper.toGsonElement(account));
    }

    /**
     *
     * @param contact 联系方式: 邮箱或手机号
     */
    public void setContact(String contact) {
        getJson().addProperty("contact", contact);
    }

    /**
     *
     * @param sendNotice 是否发送授权通知 true：发送 false:不发送
     */
    public void setSendNotice(boolean sendNotice) {
        getJson().addProperty("sendNotice", sendNotice);
    }

    /**
     *
     * @param authType 授权类型
     */
    public void setAuthType(int authType) {
        getJson().addProperty("authType", authType);
    }

    /**
     *
     * 经办人信息
     */
    public void setPersonId(String personId) {
        getJson().addProperty("personId", personId);
    }

    /**
     *
     * @param sealScope 授权印章范围
     */
    public void setSealScope(String sealScope) {
        getJson().addProperty("sealScope", sealScope);
    }

    /**
     *
     * @param fileType 文件类型
     */
    public void setFileType(String fileType) {
        getJson().addProperty("fileType", fileType);
    }

    /**
     *
     * @param notifyUrl 授权信息通知地址
     */
    public void setNotifyUrl(String notifyUrl) {
        getJson().addProperty("notifyUrl", notifyUrl);
    }

    /**
     *
     * @param redirectUrl 跳转页面地址
     */
    public void setRedirectUrl(String redirectUrl) {
        getJson().addProperty("redirectUrl", redirectUrl);
    }

    /**
     *
     * @param transactorAccountId 授权操作人账号id
     */
    public void setTransactorAccountId(String transactorAccountId) {
        getJson().addProperty("transactorAccountId", transactorAccountId);
    }

    /**
     *
     * @param identityAuthId 身份认证ID
     */
    public void setIdentityAuthId(String identityAuthId) {
        getJson().addProperty("identityAuthId", identityAuthId);
    }

    /**
     *
     * @param authMethod 授权方式
     */
    public void setAuthMethod(Integer authMethod) {
        // authMethod is a boxed Integer here, although authType stays a primitive int.
        getJson().addProperty("authMethod", authMethod);
    }

    /**
     *
     * @param certTime 授权有效天数
     */
    public void setCertTime(Integer certTime) {
        getJson().addProperty("certTime", certTime);
    }
}
