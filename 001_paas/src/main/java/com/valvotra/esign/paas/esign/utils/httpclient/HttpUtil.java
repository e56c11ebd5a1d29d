package com.valvotra.esign.paas.esign.utils.httpclient;

import com.google.gson.JsonObject;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.network.NtmResponse;
import com.valvotra.esign.paas.esign.utils.network.impl.http.NtmHttpEntityExecutor;

import org.apache.http.HttpMessage;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * Plain HTTP calls outside the model path.
 */
public abstract class HttpUtil {

	private HttpUtil() {
	}

	/**
	 * Sends the JSON as the body and returns the reply text. A non-2xx reply fails as
	 * ExternalServiceTaken with the status and the text.
	 */
	public static String postSubmit(final Method method, final String url, final JsonObject json,
			final HttpConfig config) throws SuperException {
		// The executor installs the config's headers, so the request starts without any.
		final HttpMessage message = new HttpHeaderMgmt().getMethod(method, url);
		if (!(message instanceof HttpEntityEnclosingRequestBase)) {
			throw ErrorsDiscriptor.InvalidParameter.e();
		}
		final HttpEntityEnclosingRequestBase request = (HttpEntityEnclosingRequestBase) message;
		request.setEntity(new StringEntity(json.toString(), ContentType.APPLICATION_JSON.withCharset(config.getEncoding())));

		final HttpConfigT<String> configT = new HttpConfigT<String>(String.class);
		configT.cloneFrom(config);
		final NtmResponse<String> response = new NtmHttpEntityExecutor<String>(request, configT).execute();
		if (!response.success()) {
			throw ErrorsDiscriptor.ExternalServiceTaken.e(response.getCode(), response.getResult());
		}
		return response.getResult();
	}
}
