/*
 * Refreshes the URL of every constant of a model enum from the project URL service. refresh picks
 * the protocol adapter from the config and calls ProjectUrlsRpc with that protocol's JSON key. It
 * hands the full output to the config's initializing callback, then turns the protocol's URL list
 * into a key-to-URL map and writes each constant's factory URL. The private constructor and the
 * abstract modifier leave only the static entry point.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.impl;

import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.modeladapter.adapter.ModelsInitializerConfig;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.ProjectUrlsRpc;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean.InterfaceUrl;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean.InterfaceUrlsOutput;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.AbstractModelType;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.ModelFactory;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RefreshModels {

  private static final Logger LOGGER = LoggerFactory.getLogger(RefreshModels.class);

  private RefreshModels() {}

  public static <T extends Enum<T> & AbstractModelType> void refresh(
      Class<T> modelsEnumClass, ModelsInitializerConfig config) throws SuperException {
    ModelsSecurityAdapter modelsSecurity = ModelsSecurityAdapter.from(config.getSecurity());

    InterfaceUrlsOutput out = ProjectUrlsRpc.refresh(
        config.getUrl(),
        config.getUrlHttpConfig(),
        config.getProjectAccesser(),
        modelsSecurity.getJsonKey());
    // The callback sees the output before the URL list is checked. It therefore runs even when the
    // list is empty and refresh then throws.
    config.getInitializing().initializing(out);

    List<InterfaceUrl> urls = modelsSecurity.parseRpcOutput(out);
    // 判断是否为空
    if (null == urls || urls.isEmpty()) {
      LOGGER.error("get url info from open api error. the return url list is empty.");
      throw ErrorsDiscriptor.ForbiddenProjectAccess.e();
    }

    setModelType(collect(urls), modelsEnumClass);
  }


  private static Map<String, String> collect(List<InterfaceUrl> urls) {
    Map<String, String> map = new HashMap<String, String>(256);
    for(InterfaceUrl url : urls) {
      // StringUtils.isEmpty treats null and "" alike, so entries missing either side are dropped.
      // A repeated key keeps the value that comes last.
      if (!StringUtils.isEmpty(url.getUrlKey()) && !StringUtils.isEmpty(url.getUrlValue())) {
        map.put(url.getUrlKey(), url.getUrlValue());
      }
    }
    return map;
  }

  private static <T extends Enum<T> & AbstractModelType> void setModelType(
      Map<String, String> urlMapping,
      Class<T> enumClass) throws SuperException {
    //填充url
    for (AbstractModelType type : EnumSet.allOf(enumClass)) {
      ModelFactory factory = type.factory();
      String url = urlMapping.get(factory.getKey());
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
