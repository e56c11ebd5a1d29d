/*
 * Response body of the interface URL lookup. On top of the status code and message inherited from
 * BaseResponse, it adds three lists that Gson maps from JSON: plain URLs under the key urls,
 * secure ones under https_urls, and timestamp servers under tsaServers.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valvotra.esign.paas.esign.utils.response.BaseResponse;

import java.util.List;

public class InterfaceUrlsOutput extends BaseResponse {

  public List<InterfaceUrl> getHttpUrls() {
    return this.httpUrls;
  }

  public void setHttpUrls(List<InterfaceUrl> httpUrls) {
    this.httpUrls = httpUrls;
  }

  public List<InterfaceUrl> getHttpsUrls() {
    return this.httpsUrls;
  }

  public void setHttpsUrls(List<InterfaceUrl> httpsUrls) {
    this.httpsUrls = httpsUrls;
  }

  /**
   * The JSON key differs from the field name, so renaming the field does not change the wire
   * format.
   */
  @Expose
  @SerializedName("urls")
  private List<InterfaceUrl> httpUrls;
  @Expose
  @SerializedName("https_urls")
  private List<InterfaceUrl> httpsUrls;
  public List<TsaServerInfo> getTsas() {
    return tsas;
  }

  public void setTsas(List<TsaServerInfo> tsas) {
    this.tsas = tsas;
  }

  @Expose
  @SerializedName("tsaServers")
  private List<TsaServerInfo> tsas;
}
