/*
 * Extends Result with a seal fetched by id: its data as Base64 text and its business type as a
 * string, both null until set.
 */
package com.valvotra.esign.paas.tech.bean.httpvo;

import com.valvotra.esign.paas.tech.bean.result.Result;

/**
 * 按印章ID获取印章的返回
 */
public class GetSealResult extends Result {

  /**
   * 印章数据（Base64）
   */
  private String sealBase64;

  /**
   * 印章业务类型
   */
  private String sealBizType;

  public String getSealBase64() {
    return sealBase64;
  }

  public void setSealBase64(String sealBase64) {
    this.sealBase64 = sealBase64;
  }

  public String getSealBizType() {
    return sealBizType;
  }

  public void setSealBizType(String sealBizType) {
    this.sealBizType = sealBizType;
  }
}
