/*
 * Returns a signature string with the service-generated ID, the certificate as a StandardCertBean
 * and the algorithm name, on top of Result's error status. DigitalSignWithP1Result extends this
 * class, so any field added here is inherited there too.
 */
package com.valvotra.esign.paas.tech.bean.result;

/**
 * P7格式
 */
public class DigitalSignWithP7Result extends Result {
  /**
   * 服务生成的ID
   */
  private String signServiceId;
  /**
   * p7签名
   */
  private String signature;
  /**
   * 证书
   */
  private StandardCertBean certBean;
  /**
   * 签名算法
   */
  private String algorithm;

  public String getSignServiceId() {
    return signServiceId;
  }

  public void setSignServiceId(String signServiceId) {
    this.signServiceId = signServiceId;
  }

  public String getSignature() {
    return signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public StandardCertBean getCertBean() {
    return certBean;
  }

  public void setCertBean(StandardCertBean certBean) {
    this.certBean = certBean;
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public void setAlgorithm(String algorithm) {
    this.algorithm = algorithm;
  }
}
