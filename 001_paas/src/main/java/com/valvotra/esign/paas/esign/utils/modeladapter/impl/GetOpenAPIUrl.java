/*
 * Fetches a project's interface URL list and timestamp-server list in one POST and spreads them
 * into the given model types. getUrlInfo picks the protocol from the Adapter config and sends an
 * ApiurlsModel aimed at the caller's address. It then checks the error code and builds a
 * key-to-URL map, which setModelType writes into each model's factory. Finally, setTsaServers
 * replaces the shared map in Oauth2Config. The models array given to the constructor is the only
 * instance state, so one object can serve repeated refreshes of the same models.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.esign.paas.esign.utils.bean.Result;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.modeladapter.adapter.Adapter;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.AbstractModelType;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.ModelFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取开放平台url封装
 *
 */
@Deprecated
public class GetOpenAPIUrl {

  /**
   * 定义slf4j日志对象
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(GetOpenAPIUrl.class);
  /**
   * Read once when the class loads and sent as the os field of every request.
   */
  private static final String OS = System.getProperty("os.name");

  /**
   * 存储模型对象
   */
  private AbstractModelType[] models;



  /**
   * model填充
   *
   * @param models 存储模型
   */
  public GetOpenAPIUrl(AbstractModelType[] models) {
    this.models = models;
  }

  /**
   * 获取url列表
   *
   * @param projId 项目标识
   * @param projSecret 项目密匙
   * @param apisUrl 调用平台触发url
   */
  public void getUrlInfo(String projId, String projSecret, String apisUrl) throws
      SuperException {
    String httpType = "https"; //默认使用https
    String urlsKey = "urls";
    // Without an adapter config, the default "https" stays in place.
    if (null!=Adapter.instance().getConfig()){
      httpType = Adapter.instance().getConfig().getHttpType();
    }
    // The comparison is case-sensitive and exact. Only "http" selects the plain urls array. For
    // example, a config value of "HTTP" ends with httpType "https" and urlsKey "https_urls".
    if (!StringUtil.isNull(httpType) && httpType.equals("http")) {
      urlsKey = "urls";
    } else {//项目传过来的协议不为http，置为https，默认请求https服务
      httpType = "https";
      urlsKey = "https_urls";
    }
    // Anonymous subclass, so the request goes to the caller's apisUrl instead of the address
    // stored in Oauth2Config.
    ApiurlsModel model = new ApiurlsModel() {
      @Override
      public String getUrl() {
        return apisUrl;
      }
    };
    model.setChannel( "jar1.0");
    model.setOs(OS);
    model.setVersion( "1.0");
    // Sent as an empty string rather than left out of the body.
    model.setWifilist("");
    model.setProjectId(projId);
    model.setProjectSecret(projSecret);
    model.setHttpType(httpType);

    // The raw response is kept because the URL and TSA arrays are read straight from it. Result
    // supplies only the error code and message.
    JsonObject response = Adapter.instance().submit(null,model);
    Result result = JsonHelper.fromJson(response,Result.class);
    //判断请求结果和是否有包含url
    if (0 != result.getErrCode()) {
      LOGGER.error("get url info from open api failed. errCode: {}", result.getErrCode());
      throw ErrorsDiscriptor.ExternalServiceTaken.e(result.getErrCode(), result.getMsg());
    } else {
      // A missing key and a non-array value both give null and end in the empty-list failure
      // below.
      JsonArray urlArray = response.get(urlsKey) instanceof JsonArray ? response.getAsJsonArray(urlsKey) : null;
      //判断是否为空
      if (null == urlArray || 0 >= urlArray.size()) {
        LOGGER.error("get url info from open api error. the return url list is empty.");
        throw ErrorsDiscriptor.ExternalService.e();
      }
      Map<String, String> map = new HashMap<String, String>(256);
      for (int i = 0; i < urlArray.size(); i++) {
        // Each element is cast to JsonObject, so a non-object element throws ClassCastException.
        // Entries lacking urlKey or urlValue are skipped. A repeated urlKey keeps the value that
        // comes last.
        JsonObject urlJson = (JsonObject) urlArray.get(i);
        if (null != urlJson.get("urlKey") && null != urlJson.get("urlValue")) {
          map.put(urlJson.get("urlKey").getAsString(),
              urlJson.get("urlValue").getAsString());
        }
      }
      // Model URLs are written first; the TSA map is replaced only after every factory has been
      // set.
      setModelType(map);
      setTsaServers(response);
    }
  }

  /**
   * 设置可信时间戳服务地址
   *
   * @param jsonObj 返回url列表
   */
  private void setTsaServers(JsonObject jsonObj) {
    //判断是否存在tsa服务
    if (!jsonObj.has("tsaServers")) {
      // A missing tsaServers list only logs, and the previous TSA map in Oauth2Config stays
      // installed.
      LOGGER.error("there is no tsa servers");
      return;
    }
    // A tsaServers value that is not an array makes getAsJsonArray throw.
    JsonArray tsaArray = jsonObj.get("tsaServers").getAsJsonArray();
    //判断是否为空
    if (null == tsaArray || 0 >= tsaArray.size()) {
      LOGGER.error("get tsaServers info from open api error. the return tsaServers list is empty.");
      return;
    }
    ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>(256);
    for (int i = 0; i < tsaArray.size(); i++) {
      // Same cast rule as the URL list: entries without both issuer and url are skipped, and a
      // repeated issuer keeps the last url.
      JsonObject object = (JsonObject) tsaArray.get(i);
      if (null != object.get("issuer") && null != object.get("url")) {
        map.put(object.get("issuer").getAsString(),
            object.get("url").getAsString());
      }
    }
    // Replaces the whole shared map rather than merging into it, so issuers absent from this
    // response disappear. If every entry lacked issuer or url, an empty map is installed.
    Oauth2Config.setTSA_SERVERS_MAP(map);
  }

  /**
   * 为各模型类型设置url
   *
   * @param urlMapping 接口标识与url的映射
   */
  public void setModelType(Map<String, String> urlMapping) throws SuperException {
    //填充url
    for (AbstractModelType type : this.models) {
      ModelFactory factory = type.factory();
      // Each model type is matched by its factory key against the urlKey values from the response.
      String url = urlMapping.get(factory.getKey());
      // A key absent from the mapping sets the factory URL to null. This clears any URL left from
      // an earlier refresh instead of keeping it.
      if (null == url) {
        LOGGER.info("this api url is not exist. api:{}", factory.getKey());
        factory.setUrl(null);
      } else {
        factory.setUrl(url);
        LOGGER.debug("fatch config for key:{}", factory.getKey());
        LOGGER.debug("fatch config for url:{}", url);
      }
    }
  }
}
