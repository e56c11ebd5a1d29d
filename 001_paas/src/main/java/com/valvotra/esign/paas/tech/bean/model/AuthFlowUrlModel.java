/*
 * Builds the POST request for paasGetSignUrl from an authorization ID. The caller sets authId and
 * the client type, and may add a redirect URL, an app scheme and a login flag, each written as its
 * own JSON key.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class AuthFlowUrlModel extends SuperModel {
    public AuthFlowUrlModel(){
        super("paasGetSignUrl", Method.Post);
    }

    /**
     * 授权ID
     * @param authId
     */
    public void setAuthId(String authId) {
        getJson().addProperty("authId", authId);
    }
    /**
     * 终端类型 PC WEIXIN ANDROID IOS
     * @param clientType
     */
    public void setClientType(String clientType) {
        // Sent as a plain string; nothing here checks it against the listed values PC, WEIXIN,
        // ANDROID and IOS.
        getJson().addProperty("clientType", clientType);
    }

    /**
     * 非必填，跳转地址
     * @param redirectUrl
     */
    public void setRedirectUrl(String redirectUrl) {
        getJson().addProperty("redirectUrl", redirectUrl);
    }

    /**
     * 非必填
     * @param appScheme
     */
    public void setAppScheme(String appScheme) {
        getJson().addProperty("appScheme", appScheme);
    }

    /**
     * 非必填，是否需要登录
     *
     * @param needLogin
     */
    public void setNeedLogin(Boolean needLogin) {
        // Boxed Boolean, unlike the primitive flags on the other models, so a null can be handed
        // to addProperty here.
        getJson().addProperty("needLogin", needLogin);
    }
}
