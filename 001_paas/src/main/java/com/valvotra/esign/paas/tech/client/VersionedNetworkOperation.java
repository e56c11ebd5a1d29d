/*
 * Wraps another NetworkOperation so each request URL carries the SDK version tag before the
 * wrapped operation runs; the model's URL is overwritten in place.
 */
package com.valvotra.esign.paas.tech.client;

import com.google.gson.JsonObject;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfig;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.sdk.network.NetworkOperation;

public class VersionedNetworkOperation extends com.valvotra.esign.paas.sdk.network.NetworkOperationWrapper {
  public VersionedNetworkOperation(NetworkOperation next) {
    super(next);
  }

  @Override
  public JsonObject run(SuperModel model, HttpConfig config) throws SuperException {
    model.setUrl(appendVersionParam(model.getUrl()));
    return super.run(model, config);
  }

  /**
   * Drops one trailing slash, then appends ?version= with the tag, so /v1/sign/ becomes
   * /v1/sign?version=jar_paas-sdk-3.1.4.
   */
  private String appendVersionParam(String url) {
    String version = SdkVersion.getSdkVersionTag();
    String newUrl = url;
    if(newUrl.endsWith("/")) {
      newUrl = newUrl.substring(0, newUrl.lastIndexOf("/"));
    }
    return newUrl + "?version=" + version;
  }
}
