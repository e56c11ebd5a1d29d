/*
 * Turns a model into an HTTP request, runs it through one of two executors and returns the parsed
 * JSON answer. The executor is chosen by whether the request carries a body. The RequestBuilder
 * given to the constructor is the only shared state; each run call creates its own request, typed
 * config and executor.
 */
package com.valvotra.esign.paas.sdk.network;

import com.google.gson.JsonObject;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfig;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfigT;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.esign.utils.network.NtmExecutor;
import com.valvotra.esign.paas.esign.utils.network.NtmResponse;
import com.valvotra.esign.paas.esign.utils.network.impl.http.NtmHttpEntityExecutor;
import com.valvotra.esign.paas.esign.utils.network.impl.http.NtmHttpExecutor;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发送模型请求：RequestBuilder构造请求，带请求体的请求经NtmHttpEntityExecutor（先触发配置的签名），其它经NtmHttpExecutor；
 * 应答体解析为JSON。非2xx应答按ExternalServiceTaken失败；应答中的errCode由调用方判断。
 */
public class NetworkOperationImpl implements NetworkOperation {

    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkOperationImpl.class);

    private final RequestBuilder requestBuilder;

    public NetworkOperationImpl(RequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    @Override
    public JsonObject run(SuperModel model, HttpConfig config) throws SuperException {
        HttpUriRequest request;
        try {
            // The config's charset drives both query encoding and the body; an unknown name
            // surfaces as UnsupportCharset carrying that name.
            request = requestBuilder.build(model, config.getEncoding());
        } catch (UnsupportedEncodingException e) {
            throw ErrorsDiscriptor.UnsupportCharset.e(config.getEncoding());
        }

        // The executor needs a config typed to JsonObject, so a new typed config is made and takes
        // the caller's settings through cloneFrom.
        HttpConfigT<JsonObject> configT = new HttpConfigT<JsonObject>(JsonObject.class);
        configT.cloneFrom(config);

        NtmExecutor<JsonObject> executor;
        if (request instanceof HttpEntityEnclosingRequestBase) {
            executor = new NtmHttpEntityExecutor<JsonObject>((HttpEntityEnclosingRequestBase) request, configT);
        } else {
            executor = new NtmHttpExecutor<JsonObject>(request, configT);
        }

        NtmResponse<JsonObject> response = executor.execute();
        if (!response.success()) {
            LOGGER.error("open api answered http {}. key:{}", response.getCode(), model.getKey());
            // String.valueOf turns a missing result into the text "null" instead of failing while
            // the error is built; the model key is logged to identify the call.
            throw ErrorsDiscriptor.ExternalServiceTaken.e(response.getCode(), String.valueOf(response.getResult()));
        }
        return response.getResult();
    }
}
