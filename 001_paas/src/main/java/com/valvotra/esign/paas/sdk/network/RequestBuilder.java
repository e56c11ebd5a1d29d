/*
 * Builds an Apache HttpClient request in two steps. buildUrl assembles the address, then build
 * picks the request object for the model's method and attaches the JSON body when that object can
 * carry one. No state is kept between calls.
 */
package com.valvotra.esign.paas.sdk.network;

import com.google.gson.JsonElement;
import com.valvotra.esign.paas.esign.utils.http.HttpExtend;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpHeaderMgmt;
import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * 由模型构造HTTP请求：路径参数替换"{name}"；查询参数（GET时还有JSON字段）接在地址后，地址已带查询串（如version）时用"&"连接，否则用"?"；
 * 其它方法以JSON为请求体。请求头由执行器按配置安装。
 */
public class RequestBuilder {

    public HttpUriRequest build(SuperModel model, String encoding) throws UnsupportedEncodingException {
        String url = buildUrl(model, encoding);
        HttpUriRequest request = (HttpUriRequest) new HttpHeaderMgmt().getMethod(model.getMethod(), url);
        // Body requests always send the whole model JSON, so an empty one is sent as "{}".
        if (request instanceof HttpEntityEnclosingRequestBase) {
            ((HttpEntityEnclosingRequestBase) request).setEntity(
                new StringEntity(model.getJson().toString(), ContentType.APPLICATION_JSON.withCharset(encoding)));
        }
        return request;
    }

    String buildUrl(SuperModel model, String encoding) throws UnsupportedEncodingException {
        String url = model.getUrl();
        // Every occurrence of each placeholder is replaced, and the value is inserted without URL
        // encoding; a null value becomes the text "null".
        for (HttpExtend h : model.getPaths()) {
            url = url.replace("{" + h.getName() + "}", String.valueOf(h.getValue()));
        }

        StringBuilder query = new StringBuilder();
        for (HttpExtend h : model.getParams()) {
            append(query, h.getName(), String.valueOf(h.getValue()), encoding);
        }
        if (model.getMethod() == Method.Get) {
            for (Map.Entry<String, JsonElement> e : model.getJson().entrySet()) {
                // Null and JSON-null fields are left out; getAsString reads the rest, so a field
                // sent in the query has to be a JSON primitive.
                if (null != e.getValue() && !e.getValue().isJsonNull()) {
                    append(query, e.getKey(), e.getValue().getAsString(), encoding);
                }
            }
        }
        if (query.length() == 0) {
            return url;
        }
        // Example: "/api?version=2" with param a=1 becomes "/api?version=2&a=1"; "/api" with the
        // same param becomes "/api?a=1".
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    private void append(StringBuilder query, String name, String value, String encoding)
        throws UnsupportedEncodingException {
        if (query.length() > 0) {
            query.append('&');
        }
        // URLEncoder applies form encoding, so "a b" is sent as "a+b".
        query.append(URLEncoder.encode(name, encoding)).append('=').append(URLEncoder.encode(value, encoding));
    }
}
