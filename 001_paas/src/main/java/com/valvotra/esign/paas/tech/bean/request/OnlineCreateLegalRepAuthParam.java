/*
 * Online counterpart of the legal-representative authorization request. It carries the same
 * identity, authType, personId and certTime fields as the offline version, plus a contact, a
 * sendNotice flag defaulting to true and a redirectUrl, but no transactorAccountId or
 * identityAuthId. It extends neither the offline class nor OnlineCreateAuthParam, so its rule
 * methods are separate copies that must be kept in step by hand. check() stops at the first
 * failure, testing organizeId, name, idNoType, idNo, then personId against authType, authType
 * itself, and finally the contact format.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.AuthTypeEnum;
import com.valvotra.esign.paas.tech.enums.CertTimeEnum;
import com.valvotra.esign.paas.tech.enums.IdNoTypeEnum;

import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OnlineCreateLegalRepAuthParam {
    /**
     * 机构accountId
     */
    private String organizeId;
    /**
     * 姓名
     */
    private String name;
    /**
     * 证件类型
     */
    private IdNoTypeEnum idNoType;
    /**
     * 证件号码
     */
    private String idNo;
    /**
     * 证件号是否加密
     */
    private Boolean encrypt = false;

    /**
     * 联系方式，手机号或邮件地址均可
     */
    private String contact;

    /**
     * 是否发送通知，默认发送
     */
    private boolean sendNotice = true;

    /**
     * 授权类型，默认授权至平台
     */
    private int authType = AuthTypeEnum.AUTH_TO_PLATFORM.getType();
    /**
     * 个人帐号accountId
     * 如果authType为"授权至经办人"，必填；
     * 如果authType为"授权至平台"，无需填写；
     */
    private String personId;
    /**
     * 自定义授权范围
     */
    private String sealScope;
    /**
     * 文件类型
     */
    private String fileType;

    /**
     * 通知接收地址
     */
    private String notifyUrl;

    /**
     * 授权完成跳转页面
     */
    private String redirectUrl;

    /**
     * 证书时长
     */
    private CertTimeEnum certTime = CertTimeEnum.ONEYEAR;

    public String getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(String organizeId) {
        this.organizeId = organizeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public IdNoTypeEnum getIdNoType() {
        return idNoType;
    }

    public void setIdNoType(IdNoTypeEnum idNoType) {
        this.idNoType = idNoType;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public Boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * sendNotice is a primitive here, defaulting to true, while OnlineCreateAuthParam holds it as
     * a boxed Boolean.
     */
    public boolean isSendNotice() {
        return sendNotice;
    }

    public void setSendNotice(boolean sendNotice) {
        this.sendNotice = sendNotice;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getSealScope() {
        return sealScope;
    }

    public void setSealScope(String sealScope) {
        this.sealScope = sealScope;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setCertTime(CertTimeEnum certTime) {
        this.certTime = certTime;
    }

    public CertTimeEnum getCertTime(){
        return this.certTime;
    }

    /**
     * There is no transactorAccountId in this class, so unlike the offline legal-representative
     * request it is not required.
     */
    public void check() throws SuperException{
        if (StringUtils.isBlank(organizeId)){
            throw ErrorCode.PARAM_ERROR.e("organizeId不能为空");
        }
        if (StringUtils.isBlank(name)){
            throw ErrorCode.PARAM_ERROR.e("name不能为空");
        }
        if (Objects.isNull(idNoType)){
            throw ErrorCode.PARAM_ERROR.e("idNoType不能为空");
        }
        if (StringUtils.isBlank(idNo)){
            throw ErrorCode.PARAM_ERROR.e("idNo不能为空");
        }
        if (StringUtils.isBlank(idNo)){
            throw ErrorCode.PARAM_ERROR.e("idNo不能为空");
        }

        // With an unknown authType and a blank personId, the personId rule passes and the authType
        // rule reports the error. The contact is validated last, so identity and authType errors
        // surface before a malformed contact does.
        checkPersonId();
        checkAuthType();
        checkContact();
    }

    private void checkPersonId() throws SuperException {
        // Only AUTH_TO_PERSON makes personId mandatory; under AUTH_TO_PLATFORM it is never
        // inspected.
        if (AuthTypeEnum.AUTH_TO_PERSON.getType() ==  authType && StringUtils.isBlank(personId)){
            throw ErrorCode.PARAM_ERROR.e("授权至经办人时，个人账号不能为空");
        }
    }

    private void checkAuthType() throws SuperException {
        // Rejects every int other than the AUTH_TO_PLATFORM and AUTH_TO_PERSON types.
        if (authType != AuthTypeEnum.AUTH_TO_PLATFORM.getType() && authType != AuthTypeEnum.AUTH_TO_PERSON.getType()){
            throw ErrorCode.PARAM_ERROR.e("授权类型authType传入的值错误");
        }
    }

    private void checkContact() throws SuperException {
        // Blank is checked before the patterns so that a null contact never reaches
        // Pattern.matcher, which would throw a NullPointerException.
        if (StringUtils.isBlank(contact)){
            throw ErrorCode.PARAM_ERROR.e("contact不能为空");
        }
        // A contact passes if either pattern matches the whole string, for example 13812345678 as
        // a phone number or a.b@mail-1.com.cn as an email.
        if (!isPhoneNumber(contact) && !isEmailAddress(contact)){
            throw ErrorCode.PARAM_ERROR.e("contact联系方式格式错误");
        }
    }

    public static boolean isPhoneNumber(String input) {
        // Eleven digits: a leading 1, then 3 to 9, then nine more; 12812345678 fails on its second
        // digit.
        return Pattern.compile("1[3-9]\\d{9}").matcher(input).matches();
    }

    /**
     * Same email rule as in OnlineCreateAuthParam: a domain label of 2 or more letters, digits or
     * hyphens, then one or two suffixes of 2 or 3 letters.
     */
    public static boolean isEmailAddress(String input) {
        return Pattern.compile("\\w+(\\.\\w+)*@[-\\w&&[^_]]{2,}(\\.[a-zA-Z]{2,3}){1,2}").matcher(input).matches();
    }
}
