/*
 * Query for an existing account by identity number or organization credit code. check() requires
 * the number, its type and the account type, then makes sure the number type belongs to the family
 * that matches the account type.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.AccountTypeEnum;
import com.valvotra.esign.paas.tech.enums.AllIdNoTypeEnum;
import com.valvotra.esign.paas.tech.util.ValidationUtil;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryAccountInfoParam
{

    /**
     * 证件号码或者企业社会统一信用码
     */
    private String idNo;
    /**
     * 证件号码类型
     */
    private AllIdNoTypeEnum idNoType;
    /**
     * 账号类型
     */
    private AccountTypeEnum type;
    /**
     * 是否加密
     */
    private Boolean encrypt;

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public AllIdNoTypeEnum getIdNoType() {
        return idNoType;
    }

    public void setIdNoType(AllIdNoTypeEnum idNoType) {
        this.idNoType = idNoType;
    }

    public AccountTypeEnum getType() {
        return type;
    }

    public void setType(AccountTypeEnum type) {
        this.type = type;
    }

    /**
     * Optional; check() does not test it, so null is accepted.
     */
    public Boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(Boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void check() throws SuperException
    {
        ValidationUtil.check(StringUtils.isBlank(idNo), ErrorCode.QUERY_ACCOUNT_ERROR.e("idNo不能为空"));
        ValidationUtil.check(idNoType == null, ErrorCode.QUERY_ACCOUNT_ERROR.e("idNoType不能为空"));
        ValidationUtil.check(type == null, ErrorCode.QUERY_ACCOUNT_ERROR.e("type不能为空"));
        // A PERSON query must use a type from personIdNoTypes(), so a PERSON query that carries an
        // organization code type is rejected.
        if(AccountTypeEnum.PERSON.equals(type)){
            ValidationUtil.check(!AllIdNoTypeEnum.personIdNoTypes().contains(idNoType), ErrorCode.QUERY_ACCOUNT_ERROR.e("idNoType非个人证件类型"));
        }
        // An ORGAN query must use a type from orgCodeTypes(). Account types other than PERSON and
        // ORGAN skip this cross-check and accept any id type.
        if(AccountTypeEnum.ORGAN.equals(type)){
            ValidationUtil.check(!AllIdNoTypeEnum.orgCodeTypes().contains(idNoType), ErrorCode.QUERY_ACCOUNT_ERROR.e("idNoType非企业证件类型"));
        }
    }

}
