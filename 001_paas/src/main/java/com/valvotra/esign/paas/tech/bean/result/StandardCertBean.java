/*
 * Plain holder of one signing certificate with its serial number, subject and issuer as strings.
 * Unlike the result classes it does not extend Result, so it carries no error code or message of
 * its own.
 */
package com.valvotra.esign.paas.tech.bean.result;

/**
 * 签名证书
 */
public class StandardCertBean {
  /**
   * 证书，base64编码
   */
  private String cert;
  /**
   * 证书序列号
   */
  private String serialNumber;
  /**
   * 证书主题
   */
  private String subject;
  /**
   * 颁发者
   */
  private String issuer;

  public String getCert() {
    return cert;
  }

  public void setCert(String cert) {
    this.cert = cert;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getIssuer() {
    return issuer;
  }

  public void setIssuer(String issuer) {
    this.issuer = issuer;
  }
}
