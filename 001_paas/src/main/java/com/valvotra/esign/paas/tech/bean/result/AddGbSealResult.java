/*
 * Carries the outcome of adding a seal: seal data and seal image strings plus effective and expiry
 * times held as Long, on top of the error status from Result. The constructors that take a Result
 * copy its error code, display flag and message.
 */
package com.valvotra.esign.paas.tech.bean.result;

public class AddGbSealResult extends Result {

  private String sealData;
  private String sealImage;
  private Long effectiveTime;
  private Long expireTime;

  public AddGbSealResult() {
  }

  /**
   * Seal fields stay null, so this form fits passing on an error status alone.
   */
  public AddGbSealResult(Result result) {
    super(result);
  }

  /**
   * Status comes from Result's no-argument constructor, so errCode starts at 0.
   */
  public AddGbSealResult(String sealData, String sealImage, Long effectiveTime, Long expireTime) {
    this.sealData = sealData;
    this.sealImage = sealImage;
    this.effectiveTime = effectiveTime;
    this.expireTime = expireTime;
  }

  /**
   * Copies the status from result first, then sets each seal field.
   */
  public AddGbSealResult(Result result, String sealData, String sealImage, Long effectiveTime,
      Long expireTime) {
    super(result);
    this.sealData = sealData;
    this.sealImage = sealImage;
    this.effectiveTime = effectiveTime;
    this.expireTime = expireTime;
  }

  public String getSealData() {
    return sealData;
  }

  public void setSealData(String sealData) {
    this.sealData = sealData;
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
}
