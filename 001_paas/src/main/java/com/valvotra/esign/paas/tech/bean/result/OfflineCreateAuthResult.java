/*
 * Carries the id of an authorization created offline, with Result's error code and message.
 */
package com.valvotra.esign.paas.tech.bean.result;

/**
 * 离线创建授权返回类
 */
public class OfflineCreateAuthResult extends Result {

  private String authId;

  public String getAuthId() {
    return authId;
  }

  public void setAuthId(String authId) {
    this.authId = authId;
  }
}
