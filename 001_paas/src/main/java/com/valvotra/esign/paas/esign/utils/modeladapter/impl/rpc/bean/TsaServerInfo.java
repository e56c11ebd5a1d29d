package com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean;

/**
 * One timestamp server named in the URL refresh reply.
 */
public class TsaServerInfo {

  private String name;

  private String url;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
