/*
 * Returns only a view URL for sign details, with the error status inherited from Result.
 */
package com.valvotra.esign.paas.tech.bean.result;

public class GetViewSignDetailUrlResult extends Result {

  private String viewSignDetailUrl;

  public String getViewSignDetailUrl() {
    return viewSignDetailUrl;
  }

  public void setViewSignDetailUrl(String viewSignDetailUrl) {
    this.viewSignDetailUrl = viewSignDetailUrl;
  }
}
