/*
 * Adds a cert string to the account fields and status inherited from AccountInfoResult.
 */
package com.valvotra.esign.paas.tech.bean.result;

/**
 * 查询账号及证书返回类；证书为服务端返回的Base64文本
 */
public class AccountInfoAndCertResult extends AccountInfoResult {

  private String cert;

  public String getCert() {
    return cert;
  }

  public void setCert(String cert) {
    this.cert = cert;
  }
}
