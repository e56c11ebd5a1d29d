/*
 * Sends one model request with a given HTTP configuration and returns the JSON answer; the
 * implementation and the wrapper share this single method, so wrappers can be stacked.
 */
package com.valvotra.esign.paas.sdk.network;

import com.google.gson.JsonObject;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfig;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

/**
 * 发送一个接口请求并返回应答的JSON
 */
public interface NetworkOperation {

    JsonObject run(SuperModel model, HttpConfig config) throws SuperException;
}
