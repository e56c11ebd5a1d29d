package com.valvotra.esign.paas.tech.client;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfig;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

/**
 * The client's HTTP operations, kept off AbstractServiceClient's public face.
 */
public final class HiddenOperationDelegator {

  private HiddenOperationDelegator() {
  }

  /**
   * Sends the model through the client's signed config and returns the reply JSON as text; its
   * errCode is left to the caller.
   */
  public static String request(AbstractServiceClient client, SuperModel model) throws SuperException {
    return client.getHttpClient().execute(model).toString();
  }

  /**
   * The client's connection settings (proxy, timeouts) without request signing.
   */
  public static HttpConfig networkConfig(AbstractServiceClient client) {
    return client.getHttpClient().getPlainConfig();
  }
}
