/*
 * Builds the request body for fetching a project's interface URL list. Each setter adds one named
 * property to the JSON object held by the base model. getUrl is overridden to return the address
 * stored in Oauth2Config.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.impl;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

/**
 * 封装触发服务层接口模型
 *
 */
public class ApiurlsModel extends SuperModel {

  public ApiurlsModel() {
    // Passes the GET_API_INFO_URL key string from Oauth2Config and the POST method to the base
    // model.
    super(Oauth2Config.GET_API_INFO_URL, Method.Post);
  }

  @Override
  public String getUrl() {
    return Oauth2Config.getApisUrl();
  }

  /**
   * 设置操作系统类型
   */
  public void setOs(String os) {
    this.getJson().addProperty("os", os);
  }

  /**
   * 设置代理版本号
   */
  public void setVersion(String version) {
    this.getJson().addProperty("version", version);
  }

  /**
   * 设置渠道号
   */
  public void setChannel(String channel) {
    this.getJson().addProperty("channel", channel);
  }

  /**
   * 设置热点列表
   */
  public void setWifilist(String wifilist) {
    this.getJson().addProperty("wifilist", wifilist);
  }

  /**
   * 设置项目标识
   */
  public void setProjectId(String projId) {
    // Sent under the name project_id, the same string as Oauth2Config.PROJECT_ID.
    this.getJson().addProperty("project_id", projId);
  }

  /**
   * 设置项目密匙
   */
  public void setProjectSecret(String projSecret) {
    // Sent under the name project_secret, the same string as Oauth2Config.PROJECT_SECRET.
    this.getJson().addProperty("project_secret", projSecret);
  }

  /**
   * 设置http请求协议
   */
  public void setHttpType(String httpType) {
    // getUrlInfo passes only "http" or "https" here.
    this.getJson().addProperty("http_type", httpType);
  }

}
