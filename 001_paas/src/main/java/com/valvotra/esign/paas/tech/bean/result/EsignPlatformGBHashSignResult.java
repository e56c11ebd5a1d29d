/*
 * Returns a signature result and a timestamp, both as strings, with the error status from Result;
 * both are null until set.
 */
package com.valvotra.esign.paas.tech.bean.result;

public class EsignPlatformGBHashSignResult extends Result {

  /**
   * 签名结果
   */
  private String signResult;
  /**
   * 时间戳
   */
  private String timestamp;

  public String getSignResult() {
    return signResult;
  }

  public void setSignResult(String signResult) {
    this.signResult = signResult;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }
}
