/*
 * Passes run straight to the wrapped operation, so an instance used as is adds nothing. Because
 * the field is private, a subclass that overrides run reaches the next operation through
 * super.run.
 */
package com.valvotra.esign.paas.sdk.network;

import com.google.gson.JsonObject;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfig;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

/**
 * 包装另一个网络操作，子类在调用前后做自己的处理
 */
public class NetworkOperationWrapper implements NetworkOperation {

    private final NetworkOperation next;

    public NetworkOperationWrapper(NetworkOperation next) {
        this.next = next;
    }

    @Override
    public JsonObject run(SuperModel model, HttpConfig config) throws SuperException {
        return next.run(model, config);
    }
}
