/*
 * Holds one account's id, name, identity document, account type, contact data and certificate text
 * as a plain bean. There are no checks or derived values, so every field stays null until its
 * setter runs.
 */
package com.valvotra.esign.paas.tech.bean.bean;

/**
 * Account as the query services return it; types are the numeric codes of AccountTypeEnum and
 * AllIdNoTypeEnum, and cert is the Base64 certificate when it was asked for.
 */
public class AccountInfoBean {

    private String accountUid;

    private String name;

    private String idNo;

    /**
     * Boxed Integer, like accountType, so a missing code stays null instead of reading as 0.
     */
    private Integer idNoType;

    private Integer accountType;

    private String mobile;

    private String email;

    /**
     * Null unless the producer of this bean filled it in.
     */
    private String cert;

    public String getAccountUid() {
        return accountUid;
    }

    public void setAccountUid(String accountUid) {
        this.accountUid = accountUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public Integer getIdNoType() {
        return idNoType;
    }

    public void setIdNoType(Integer idNoType) {
        this.idNoType = idNoType;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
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

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }
}
