/*
 * Holds the created seal's data string next to the error status from Result.
 */
package com.valvotra.esign.paas.tech.bean.result;

public class CloudCreateSealResult extends Result {

  private String sealData;

  public String getSealData() {
    return sealData;
  }

  public void setSealData(String sealData) {
    this.sealData = sealData;
  }
}
