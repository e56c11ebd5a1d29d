/*
 * Keeps a name-to-value map of default headers and stamps them onto Apache HttpClient requests.
 * getMethod builds a request for the given Method value and passes it through installHeaders,
 * which adds every entry except those whose name or value StringUtil.isNull flags.
 */
package com.valvotra.esign.paas.esign.utils.httpclient;

import com.valvotra.tgtext.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpMessage;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HttpHeader管理,默认管理;
 */
public class HttpHeaderMgmt {

	private static final Logger LOGGER = LoggerFactory.getLogger(HttpHeaderMgmt.class);

	/**
	 * 默认header存放位置;
	 */
	private Map<String, String> headers = new HashMap<String, String>();

	public void addHeader(final String name, final String value) {
		// Replaces any earlier value stored under the same name.
		this.headers.put(name, value);
	}

	public HttpMessage installHeaders(final HttpMessage method) {

		// Headers are added in HashMap iteration order, not in insertion order.
		for (final String name : this.headers.keySet()) {
			if (StringUtil.isNull(name) || StringUtil.isNull(this.headers.get(name))) {
				continue;
			}

			method.addHeader(name, this.headers.get(name));
		}
		return method;
	}

	public HttpMessage getMethod(final Method method, final String url) {
		switch (method) {
			case Get:
				return this.installHeaders(new HttpGet(url));
			case Post:
				return this.installHeaders(new HttpPost(url));
			case Put:
				return this.installHeaders(new HttpPut(url));
			case Delete:
				return this.installHeaders(new HttpDeleteBody(url));
			default:
				LOGGER.warn("invalid method. type:{}", method);
				// Any other Method value logs a warning and yields a POST with no URI set.
				return this.installHeaders(new HttpPost());
		}
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}
}
