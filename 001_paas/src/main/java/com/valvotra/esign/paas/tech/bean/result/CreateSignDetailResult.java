/*
 * Returns a signServiceId and a view URL for sign details, together with an authId and flags that
 * the caller reads through is-prefixed getters. The four boolean fields are primitives, so each
 * reads false until set, while the String fields start as null. Nothing here checks or links the
 * values; they are stored exactly as the setters receive them.
 */
package com.valvotra.esign.paas.tech.bean.result;

public class CreateSignDetailResult extends Result {

  private String signServiceId;
  private String viewSignDetailUrl;
  private boolean contractPring;
  private boolean needWillId;
  private String authId;
  private boolean contrastLegalRepInfo;


  public String getSignServiceId() {
    return signServiceId;
  }

  public void setSignServiceId(String signServiceId) {
    this.signServiceId = signServiceId;
  }

  public String getViewSignDetailUrl() {
    return viewSignDetailUrl;
  }

  public void setViewSignDetailUrl(String viewSignDetailUrl) {
    this.viewSignDetailUrl = viewSignDetailUrl;
  }

  public boolean isContractPring() {
    return contractPring;
  }

  public void setContractPring(boolean contractPring) {
    this.contractPring = contractPring;
  }

  public boolean isNeedWillId() {
    return needWillId;
  }

  public void setNeedWillId(boolean needWillId) {
    this.needWillId = needWillId;
  }

  public String getAuthId() {
    return authId;
  }

  public void setAuthId(String authId) {
    this.authId = authId;
  }

  public boolean isContrastLegalRepInfo() {
    return contrastLegalRepInfo;
  }

  public void setContrastLegalRepInfo(boolean contrastLegalRepInfo) {
    this.contrastLegalRepInfo = contrastLegalRepInfo;
  }
}
