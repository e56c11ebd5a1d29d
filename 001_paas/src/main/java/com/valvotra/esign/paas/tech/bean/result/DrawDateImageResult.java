/*
 * Holds a date image string in dateImgBase64 next to Result's error status.
 */
package com.valvotra.esign.paas.tech.bean.result;

public class DrawDateImageResult extends Result {

  private String dateImgBase64;

  public String getDateImgBase64() {
    return dateImgBase64;
  }

  public void setDateImgBase64(String dateImgBase64) {
    this.dateImgBase64 = dateImgBase64;
  }
}
