/*
 * Extends the P7 result with a timestampSignature string, so it also carries signServiceId,
 * signature, certBean, algorithm and the Result status.
 */
package com.valvotra.esign.paas.tech.bean.result;

public class DigitalSignWithP1Result extends DigitalSignWithP7Result {
  /**
   * p1时间戳签名
   */
  private String timestampSignature;

  public String getTimestampSignature() {
    return timestampSignature;
  }

  public void setTimestampSignature(String timestampSignature) {
    this.timestampSignature = timestampSignature;
  }
}
