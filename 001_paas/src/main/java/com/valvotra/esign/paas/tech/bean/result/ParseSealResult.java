/*
 * Holds a parsed seal as plain fields: its name, image text and validity bounds, plus signerCert
 * and platformCert in the nested CertInfo shape. Error code and message come from Result, and
 * every field is a reference type, so each stays null until set.
 */
package com.valvotra.esign.paas.tech.bean.result;

/**
 * 国标印章解析结果：印章名称、图片、有效期，签章者证书与制章平台证书。
 */
public class ParseSealResult extends Result {

  private String sealName;
  private String sealImage;
  /**
   * Validity bounds kept as Long; this class enforces no unit and no order between them.
   */
  private Long effectiveTime;
  private Long expireTime;
  /**
   * Both certificates share the CertInfo type, so which is the signer's and which the platform's
   * is told only by the field that holds it.
   */
  private CertInfo signerCert;
  private CertInfo platformCert;

  public String getSealName() {
    return sealName;
  }

  public void setSealName(String sealName) {
    this.sealName = sealName;
  }

  public String getSealImage() {
    return sealImage;
  }

  public void setSealImage(String sealImage) {
    this.sealImage = sealImage;
  }

  public Long getEffectiveTime() {
    return effectiveTime;
  }

  public void setEffectiveTime(Long effectiveTime) {
    this.effectiveTime = effectiveTime;
  }

  public Long getExpireTime() {
    return expireTime;
  }

  public void setExpireTime(Long expireTime) {
    this.expireTime = expireTime;
  }

  public CertInfo getSignerCert() {
    return signerCert;
  }

  public void setSignerCert(CertInfo signerCert) {
    this.signerCert = signerCert;
  }

  public CertInfo getPlatformCert() {
    return platformCert;
  }

  public void setPlatformCert(CertInfo platformCert) {
    this.platformCert = platformCert;
  }

  /**
   * 证书信息
   */
  public static class CertInfo {

    private String cn;
    private String sn;
    /**
     * Certificate validity bounds, kept as Long like the seal's own and null until set.
     */
    private Long startDate;
    private Long endDate;
    private String issuerCN;

    public String getCn() {
      return cn;
    }

    public void setCn(String cn) {
      this.cn = cn;
    }

    public String getSn() {
      return sn;
    }

    public void setSn(String sn) {
      this.sn = sn;
    }

    public Long getStartDate() {
      return startDate;
    }

    public void setStartDate(Long startDate) {
      this.startDate = startDate;
    }

    public Long getEndDate() {
      return endDate;
    }

    public void setEndDate(Long endDate) {
      this.endDate = endDate;
    }

    public String getIssuerCN() {
      return issuerCN;
    }

    public void setIssuerCN(String issuerCN) {
      this.issuerCN = issuerCN;
    }
  }
}
