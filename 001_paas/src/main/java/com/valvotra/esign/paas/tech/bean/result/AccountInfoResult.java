/*
 * Holds the account fields that AccountServiceImpl copies out of a successful query reply; error
 * code and message come from Result. Id type and account type are kept as enums converted from the
 * reply's numbers, while the other fields stay as the reply's strings.
 */
package com.valvotra.esign.paas.tech.bean.result;

import com.valvotra.esign.paas.tech.enums.AccountTypeEnum;
import com.valvotra.esign.paas.tech.enums.AllIdNoTypeEnum;

/**
 * 查询账号返回类
 */
public class AccountInfoResult extends Result {

  private String accountId;

  private String name;

  private String idNo;

  /**
   * Enum form of the reply's numeric id type, set through AllIdNoTypeEnum.getByVal.
   */
  private AllIdNoTypeEnum idNoType;

  /**
   * Set through AccountTypeEnum.getByType from the reply's numeric account type.
   */
  private AccountTypeEnum accountType;

  private String mobile;

  private String email;

  public String getAccountId() {
    return accountId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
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

  public AllIdNoTypeEnum getIdNoType() {
    return idNoType;
  }

  public void setIdNoType(AllIdNoTypeEnum idNoType) {
    this.idNoType = idNoType;
  }

  public AccountTypeEnum getAccountType() {
    return accountType;
  }

  public void setAccountType(AccountTypeEnum accountType) {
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
}
