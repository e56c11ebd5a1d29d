/*
 * Carries the parameters for generating an authorization-letter signing link and validates them.
 * Jackson ignores unknown JSON properties when filling it. Only authId is mandatory. clientType
 * defaults to ClientTypeEnum.ALL and needLogin to true, while redirectUrl and appScheme are never
 * checked.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.ClientTypeEnum;
import com.valvotra.esign.paas.tech.util.ValidationUtil;

/**
 * 查询生成授权书链接
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthFlowSignUrlParam {

    /**
     * 授权ID
     */
    private String authId;

    /**
     * 授权后跳转页面地址
     * 选填
     */
    private String redirectUrl;

    /**
     * 客户端类型，默认全终端
     * 选填
     */
    private String clientType = ClientTypeEnum.ALL.getType();

    /**
     * ios手机端，app_scheme
     * 选填
     */
    private String appScheme;

    /**
     * 是否需要登录才能进行签署 默认为必须登录（false:不需要登录，true:必须要登录）
     * 选填
     */
    private Boolean needLogin = true;

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getAppScheme() {
        return appScheme;
    }

    public void setAppScheme(String appScheme) {
        this.appScheme = appScheme;
    }

    public Boolean getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(Boolean needLogin) {
        this.needLogin = needLogin;
    }

    /**
     * Checks authId first, then clientType. Each ValidationUtil.check call gets a condition that
     * is true for bad input, plus an exception that Java builds before the call even when the
     * input is valid.
     */
    public void check() throws SuperException{

        // 1、授权书ID
        ValidationUtil.check(StringUtils.isBlank(authId), ErrorCode.PARAM_ERROR.e("authId不能为空"));

        // 2、终端类型检查
        if(StringUtils.isNotBlank(clientType)){
            // A blank clientType, including a null set explicitly, skips this check, so only a
            // non-blank value has to pass ClientTypeEnum.valid.
            ValidationUtil.check(!ClientTypeEnum.valid(clientType), ErrorCode.PARAM_ERROR.e("clientType类型错误"));
        }
    }

}
