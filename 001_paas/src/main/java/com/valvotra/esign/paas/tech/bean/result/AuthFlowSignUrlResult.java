/*
 * Carries one URL for the authorization flow, beside Result's error code and message.
 */
package com.valvotra.esign.paas.tech.bean.result;

/**
 * 授权流程地址返回类
 */
public class AuthFlowSignUrlResult extends Result {

  private String url;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
