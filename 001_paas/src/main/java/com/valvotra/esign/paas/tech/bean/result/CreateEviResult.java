/*
 * Adds one evId string to Result's error code, display flag and message.
 */
package com.valvotra.esign.paas.tech.bean.result;

/**
 * 创建存证返回类
 */
public class CreateEviResult extends Result{

  private String evId;

  public String getEvId() {
    return evId;
  }

  public void setEvId(String evId) {
    this.evId = evId;
  }
}
