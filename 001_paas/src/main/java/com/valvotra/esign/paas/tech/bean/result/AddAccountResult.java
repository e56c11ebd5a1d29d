/*
 * Carries the new account's id parsed from the creation reply, beside Result's error code and
 * message.
 */
package com.valvotra.esign.paas.tech.bean.result;

/**
 * 创建账号返回类
 */
public class AddAccountResult extends Result {

  /**
   * 账号UUID
   */
  private String accountId;

  public String getAccountId() {
    return accountId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }
}
