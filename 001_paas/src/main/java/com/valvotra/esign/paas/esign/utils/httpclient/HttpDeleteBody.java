/*
 * A DELETE request that can carry a request body, because it extends
 * HttpEntityEnclosingRequestBase, which Apache HttpClient's stock HttpDelete does not.
 */
package com.valvotra.esign.paas.esign.utils.httpclient;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpDeleteBody extends HttpEntityEnclosingRequestBase {

	public final static String METHOD_NAME = "DELETE";

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}

	public HttpDeleteBody(final String uri) {
		super();
		// URI.create throws IllegalArgumentException if the string is not a valid URI.
		setURI(URI.create(uri));
	}

	public HttpDeleteBody(final URI uri) {
		super();
		setURI(uri);
	}

	public HttpDeleteBody() {
		super();
	}

}
