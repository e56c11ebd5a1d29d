/*
 * Request for creating an authorization offline. It holds the organization's accountId, an
 * optional personal accountId, an int authType defaulting to AUTH_TO_PLATFORM, a certTime
 * defaulting to ONEYEAR, and pass-through fields such as sealScope, fileType, validDate,
 * notifyUrl, transactorAccountId and identityAuthId. check() stops at the first failing rule,
 * testing organizeId, then personId against authType, then authType itself. OnlineCreateAuthParam
 * extends this class and runs this check before its own contact rule.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.AuthTypeEnum;
import com.valvotra.esign.paas.tech.enums.CertTimeEnum;

import org.apache.commons.lang.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OfflineCreateAuthParam{
    /**
     * 机构accountId
     */
    private String organizeId;
    /**
     * 个人帐号accountId
     */
    private String personId;

    /**
     * 授权类型，默认授权至平台
     */
    private int authType = AuthTypeEnum.AUTH_TO_PLATFORM.getType();

    /**
     * 自定义授权范围
     */
    private String sealScope;

    /**
     * 文件类型
     */
    private String fileType;

    /**
     * 自定义授权有限期限
     */
    private Long validDate;

    /**
     * 证书时长
     */
    private CertTimeEnum certTime = CertTimeEnum.ONEYEAR;

    /**
     * 授权结果通知URL
     */
    private String notifyUrl;

    /**
     * 事务发出人（即事务申请人）个人accountId
     */
    private String transactorAccountId;

    /**
     * 授权凭证id
     */
    private String identityAuthId;

    public String getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(String organizeId) {
        this.organizeId = organizeId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * authType is a plain int, so any number deserializes; only check() narrows it to the two
     * AuthTypeEnum values.
     */
    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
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

    public Long getValidDate() {
        return validDate;
    }

    public void setValidDate(Long validDate) {
        this.validDate = validDate;
    }

    public void setCertTime(CertTimeEnum certTime){
        this.certTime = certTime;
    }

    public CertTimeEnum getCertTime() {
        return certTime;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getTransactorAccountId() {
        return transactorAccountId;
    }

    public void setTransactorAccountId(String transactorAccountId) {
        this.transactorAccountId = transactorAccountId;
    }

    public String getIdentityAuthId() {
        return identityAuthId;
    }

    public void setIdentityAuthId(String identityAuthId) {
        this.identityAuthId = identityAuthId;
    }

    public void check() throws SuperException{
        // Only organizeId is mandatory in every case; sealScope, fileType, validDate, notifyUrl,
        // transactorAccountId and identityAuthId are never inspected by check().
        if (StringUtils.isBlank(organizeId)){
            throw ErrorCode.PARAM_ERROR.e("organizeId不能为空");
        }
        // personId is tested before authType. With an authType that matches neither enum value and
        // a blank personId, the personId rule passes and the error reported is the authType one.
        checkPersonId();
        checkAuthType();
    }

    private void checkPersonId() throws SuperException {
        // A blank personId fails only under AUTH_TO_PERSON; under AUTH_TO_PLATFORM personId is not
        // inspected at all.
        if (AuthTypeEnum.AUTH_TO_PERSON.getType() ==  authType && StringUtils.isBlank(personId)){
            throw ErrorCode.PARAM_ERROR.e("授权至经办人时，个人账号不能为空");
        }
    }

    private void checkAuthType() throws SuperException {
        // Rejects every int except the types of AUTH_TO_PLATFORM and AUTH_TO_PERSON.
        if (authType != AuthTypeEnum.AUTH_TO_PLATFORM.getType() && authType != AuthTypeEnum.AUTH_TO_PERSON.getType()){
            throw ErrorCode.PARAM_ERROR.e("授权类型authType传入的值错误");
        }
    }

}
