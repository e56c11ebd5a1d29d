/*
 * Fetches the project's interface URL lists from a remote endpoint. refresh sends the project id,
 * secret and requested HTTP type as a JSON POST, then parses the reply into InterfaceUrlsOutput. A
 * non-zero error code is logged and turned into a SuperException. The class holds no state and
 * cannot be instantiated.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc;

import com.google.gson.JsonObject;
import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfig;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpUtil;
import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.httpclient.ProjectAccesser;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean.InterfaceUrlsInput;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean.InterfaceUrlsOutput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ProjectUrlsRpc {

  /**
   * echoUrl is the endpoint posted to. On success the returned output carries the URL and
   * timestamp server lists. A non-zero errCode is logged and thrown with the service's own code
   * and message, so a failed reply never reaches the caller.
   */
  public static InterfaceUrlsOutput refresh(String echoUrl, HttpConfig config,
      ProjectAccesser accesser, String httpType) throws SuperException {
    InterfaceUrlsInput para = new InterfaceUrlsInput();
    para.setProjectId(accesser.getProjectId());
    para.setProjectSecret(accesser.getUserSecret());
    para.setHttpType(httpType);
    String ret = HttpUtil.postSubmit(Method.Post, echoUrl,
        (JsonObject) JsonHelper.toGsonElement(para), config);
    InterfaceUrlsOutput output = JsonHelper.fromJson(ret, InterfaceUrlsOutput.class);
    if (0 != output.getErrCode()) {
      LOGGER.error("get url info from open api failed. code:{}, msg:{}",
          output.getErrCode(), output.getMsg());
      throw ErrorsDiscriptor.ExternalServiceTaken.e(output.getErrCode(), output.getMsg());
    }
    return output;
  }

  private ProjectUrlsRpc() {
  }

  private static final Logger LOGGER = LoggerFactory.getLogger(ProjectUrlsRpc.class);
}
