/*
 * Request for an offline authorization for an organization's legal representative, identified by
 * name, IdNoTypeEnum and idNo, with an encrypt flag for the id number. It keeps
 * OfflineCreateAuthParam's authType and personId rules and its defaults (AUTH_TO_PLATFORM,
 * ONEYEAR) but does not extend it. The shared rules therefore exist as separate copies here and in
 * OnlineCreateLegalRepAuthParam, and a change must be repeated in each. check() stops at the first
 * failure, testing organizeId, name, idNoType, idNo, transactorAccountId, then personId against
 * authType, then authType.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.AuthTypeEnum;
import com.valvotra.esign.paas.tech.enums.CertTimeEnum;
import com.valvotra.esign.paas.tech.enums.IdNoTypeEnum;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OfflineCreateLegalRepAuthParam {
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
     * 事务发出人（即事务申请人）个人accountId
     */
    private String transactorAccountId;

    /**
     * 授权凭证id
     */
    private String identityAuthId;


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

    /**
     * encrypt defaults to false and the setter takes a primitive boolean, so it never becomes null
     * through the setter; check() does not read it.
     */
    public Boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * As in the other authorization requests, authType is a plain int; only check() limits it to
     * the two AuthTypeEnum values.
     */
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

    public void setCertTime(CertTimeEnum certTime) {
        this.certTime = certTime;
    }

    public CertTimeEnum getCertTime(){
        return this.certTime;
    }

    public void check() throws SuperException{
        if (StringUtils.isBlank(organizeId)){
            throw ErrorCode.PARAM_ERROR.e("organizeId不能为空");
        }
        if (StringUtils.isBlank(name)){
            throw ErrorCode.PARAM_ERROR.e("name不能为空");
        }
        // idNoType is an enum, so only its presence is tested. idNo is checked only for blankness,
        // with no format rule tied to the chosen type.
        if (Objects.isNull(idNoType)){
            throw ErrorCode.PARAM_ERROR.e("idNoType不能为空");
        }
        if (StringUtils.isBlank(idNo)){
            throw ErrorCode.PARAM_ERROR.e("idNo不能为空");
        }

        // transactorAccountId is mandatory in this class, whereas OfflineCreateAuthParam leaves it
        // unchecked.
        if(StringUtils.isBlank(transactorAccountId)){
            throw ErrorCode.PARAM_ERROR.e("transactorAccountId不能为空");
        }
        // personId is examined before authType, so an unrecognised authType with a blank personId
        // is reported as an authType error.
        checkPersonId();
        checkAuthType();
    }

    private void checkPersonId() throws SuperException {
        // The personId requirement applies only when authType is AUTH_TO_PERSON; a platform
        // authorization may leave it blank.
        if (AuthTypeEnum.AUTH_TO_PERSON.getType() ==  authType && StringUtils.isBlank(personId)){
            throw ErrorCode.PARAM_ERROR.e("授权至经办人时，个人账号不能为空");
        }
    }

    private void checkAuthType() throws SuperException {
        // Any authType other than the AUTH_TO_PLATFORM or AUTH_TO_PERSON types fails here.
        if (authType != AuthTypeEnum.AUTH_TO_PLATFORM.getType() && authType != AuthTypeEnum.AUTH_TO_PERSON.getType()){
            throw ErrorCode.PARAM_ERROR.e("授权类型authType传入的值错误");
        }
    }
}
