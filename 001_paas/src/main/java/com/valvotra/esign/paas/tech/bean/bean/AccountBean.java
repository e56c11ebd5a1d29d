package com.valvotra.esign.paas.tech.bean.bean;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.util.ValidateUtil;
import com.valvotra.esign.paas.tech.util.ValidationUtil;

/**
 * Fields shared by the person and organisation account requests. check() is the rule for a new
 * account, checkUpdate() the rule for an update, where every field is optional.
 */
public class AccountBean
{
    /**
     * 姓名或企业名称
     */
    private String name;
    /**
     * 手机号码
     */
    private String mobile;
    /**
     * 邮箱地址
     */
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The name is required; mobile and email are checked only when given.
     */
    public void check() throws SuperException {
        ValidationUtil.check(StringUtils.isBlank(name), ErrorCode.ADD_ACCOUNT_ERROR.e("name不能为空"));
        ValidationUtil.check(StringUtils.isNotBlank(mobile) && !ValidateUtil.mobileValid(mobile),
                             ErrorCode.ADD_ACCOUNT_ERROR.e("mobile格式错误"));
        ValidationUtil.check(StringUtils.isNotBlank(email) && !ValidateUtil.emailValid(email),
                             ErrorCode.ADD_ACCOUNT_ERROR.e("email格式错误"));
    }

    /**
     * Same format rules as check(), but the name may be left out.
     */
    public void checkUpdate() throws SuperException {
        ValidationUtil.check(StringUtils.isNotBlank(mobile) && !ValidateUtil.mobileValid(mobile),
                             ErrorCode.UPDATE_ACCOUNT_ERROR.e("mobile格式错误"));
        ValidationUtil.check(StringUtils.isNotBlank(email) && !ValidateUtil.emailValid(email),
                             ErrorCode.UPDATE_ACCOUNT_ERROR.e("email格式错误"));
    }
}
