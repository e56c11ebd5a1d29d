/*
 * Holds one seal data string next to the error status inherited from Result.
 */
package com.valvotra.esign.paas.tech.bean.result;

public class AddSealResult extends Result {

  private String sealData;

  public String getSealData() {
    return sealData;
  }

  public void setSealData(String sealData) {
    this.sealData = sealData;
  }
}
