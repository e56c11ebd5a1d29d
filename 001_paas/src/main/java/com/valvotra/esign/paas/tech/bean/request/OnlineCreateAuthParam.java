/*
 * Extends the offline authorization request with a contact (a phone number or an email), a
 * sendNotice flag defaulting to true and a redirectUrl. Its check() first runs the inherited
 * organizeId, personId and authType rules, then requires the contact to match one of two regular
 * expressions. getContactType() then maps the contact to a ContactType value.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.ContactType;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OnlineCreateAuthParam extends OfflineCreateAuthParam{

    /**
     * 联系方式
     * 手机号或邮件地址均可
     */
    private String contact;

    /**
     * 是否发送通知
     */
    private Boolean sendNotice = true;

    /**
     * 授权完成跳转页面
     */
    private String redirectUrl;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public boolean isSendNotice() {
        return sendNotice;
    }

    public void setSendNotice(boolean sendNotice) {
        this.sendNotice = sendNotice;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    public void check() throws SuperException {
        // Running the inherited rules first makes organization and authType errors surface before
        // any contact error.
        super.check();
        checkContact();
    }

    private void checkContact() throws SuperException {
        // The blank test runs first so that a null contact never reaches the pattern matchers,
        // which throw on null input.
        if (StringUtils.isBlank(contact)){
            throw ErrorCode.PARAM_ERROR.e("contact不能为空");
        }
        if (!isPhoneNumber(contact) && !isEmailAddress(contact)){
            throw ErrorCode.PARAM_ERROR.e("contact联系方式格式错误");
        }
    }

    public static boolean isPhoneNumber(String input) {
        // matches() needs the whole string to fit: 11 digits, a leading 1, then 3 to 9. So
        // 13812345678 passes, while 12812345678 or a value with a leading + fails.
        return Pattern.compile("1[3-9]\\d{9}").matcher(input).matches();
    }

    public static boolean isEmailAddress(String input) {
        return Pattern.compile("\\w+(\\.\\w+)*@[-\\w&&[^_]]{2,}(\\.[a-zA-Z]{2,3}){1,2}").matcher(input).matches();
    }

    public int getContactType(){
        // Anything that is not a phone number maps to EMAIL, so the result reflects the validated
        // form only once check() has passed.
        if (isPhoneNumber(contact)){
            return ContactType.PHONE_NUMBER.getType();
        }else {
            return ContactType.EMAIL.getType();
        }
    }

}
