/*
 * Returns a StandardCertBean certificate for a digest verification call, alongside Result's
 * status.
 */
package com.valvotra.esign.paas.tech.bean.result;

public class VerifyDigestSignResult extends Result {

  /**
   * 证书
   */
  private StandardCertBean certBean;

  public StandardCertBean getCertBean() {
    return certBean;
  }

  public void setCertBean(StandardCertBean certBean) {
    this.certBean = certBean;
  }
}
