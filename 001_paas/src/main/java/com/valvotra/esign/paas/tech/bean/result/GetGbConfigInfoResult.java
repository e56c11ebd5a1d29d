/*
 * Returns configuration values: seal header ID, vid and version strings, a property certificate
 * list type, a central certificate, a signing algorithm OID, a picture type, hand-seal width and
 * height, and a current time. The numeric fields are boxed Integer and Long, so each starts as
 * null rather than 0, and a caller that unboxes one must check it for null first. The class only
 * stores these values; it neither checks nor converts them.
 */
package com.valvotra.esign.paas.tech.bean.result;

/**
 * 国密配置信息返回类
 */
public class GetGbConfigInfoResult extends Result {

  /**
   * 印章占位符
   */
  private String sealHeaderId;

  /**
   * 印章版本标示
   */
  private String sealHeaderVid;

  /**
   * 印章版本号
   */
  private String sealHeaderVersion;

  /**
   * 属性证书列表类型
   */
  private Integer propertyCertListType;

  /**
   * 中心证书
   */
  private String cert;

  /**
   * 签名Oid
   */
  private String signAlgOid;

  /**
   * 图片格式
   */
  private String pictureType;

  /**
   * 手写签名宽
   */
  private Integer handSealWidth;

  /**
   * 手写签名高
   */
  private Integer handSealHeight;

  /**
   * 当前时间
   */
  private Long nowTime;

  public String getSealHeaderId() {
    return sealHeaderId;
  }

  public void setSealHeaderId(String sealHeaderId) {
    this.sealHeaderId = sealHeaderId;
  }

  public String getSealHeaderVid() {
    return sealHeaderVid;
  }

  public void setSealHeaderVid(String sealHeaderVid) {
    this.sealHeaderVid = sealHeaderVid;
  }

  public String getSealHeaderVersion() {
    return sealHeaderVersion;
  }

  public void setSealHeaderVersion(String sealHeaderVersion) {
    this.sealHeaderVersion = sealHeaderVersion;
  }

  /**
   * Null when unset, and assigning it straight to an int then throws NullPointerException.
   */
  public Integer getPropertyCertListType() {
    return propertyCertListType;
  }

  public void setPropertyCertListType(Integer propertyCertListType) {
    this.propertyCertListType = propertyCertListType;
  }

  public String getCert() {
    return cert;
  }

  public void setCert(String cert) {
    this.cert = cert;
  }

  public String getSignAlgOid() {
    return signAlgOid;
  }

  public void setSignAlgOid(String signAlgOid) {
    this.signAlgOid = signAlgOid;
  }

  public String getPictureType() {
    return pictureType;
  }

  public void setPictureType(String pictureType) {
    this.pictureType = pictureType;
  }

  /**
   * Width and height are set independently; nothing here ties one to the other.
   */
  public Integer getHandSealWidth() {
    return handSealWidth;
  }

  public void setHandSealWidth(Integer handSealWidth) {
    this.handSealWidth = handSealWidth;
  }

  public Integer getHandSealHeight() {
    return handSealHeight;
  }

  public void setHandSealHeight(Integer handSealHeight) {
    this.handSealHeight = handSealHeight;
  }

  /**
   * Value is stored as given; the class sets no unit or clock of its own.
   */
  public Long getNowTime() {
    return nowTime;
  }

  public void setNowTime(Long nowTime) {
    this.nowTime = nowTime;
  }
}
