package com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean;

/**
 * One entry of the URL list: an InterfaceKey string and its address.
 */
public class InterfaceUrl {

  private String urlKey;

  private String urlValue;

  public String getUrlKey() {
    return urlKey;
  }

  public void setUrlKey(String urlKey) {
    this.urlKey = urlKey;
  }

  public String getUrlValue() {
    return urlValue;
  }

  public void setUrlValue(String urlValue) {
    this.urlValue = urlValue;
  }
}
