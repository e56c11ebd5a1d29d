/*
 * Carries the values read from one timestamp token. TimestampServiceImpl first sets the time, hash
 * algorithm and imprint from the token info, and then sets the certificate fields only when the
 * token holds a certificate.
 */
package com.valvotra.esign.paas.timestamp.model.bean;

public class TimestampInfo {
  /** 生成时间. */
  private long genTime;

  /**hash算法 */
  private String hashAlg;

  /** 哈希后的值 */
  private String messageImprint;

  /** 证书主体 */
  private String name;

  /** 颁发者证书 */
  private String issuer;

  /** 证书base64 */
  private String certBase64;

  /** 证书序列号 */
  private String serialNumber;

  /**
   * Epoch milliseconds taken from the token's generation Date; stays 0 if never set.
   */
  public long getGenTime() {
    return genTime;
  }

  public void setGenTime(long genTime) {
    this.genTime = genTime;
  }

  public String getHashAlg() {
    return hashAlg;
  }

  public void setHashAlg(String hashAlg) {
    this.hashAlg = hashAlg;
  }

  /**
   * Base64 text of the digest the TSA stamped, not the raw digest bytes.
   */
  public String getMessageImprint() {
    return messageImprint;
  }

  public void setMessageImprint(String messageImprint) {
    this.messageImprint = messageImprint;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getIssuer() {
    return issuer;
  }

  public void setIssuer(String issuer) {
    this.issuer = issuer;
  }

  public String getCertBase64() {
    return certBase64;
  }

  public void setCertBase64(String certBase64) {
    this.certBase64 = certBase64;
  }

  /**
   * Upper-case hex text without leading zeros, e.g. serial 255 is stored as FF.
   */
  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }
}
