/*
 * A non-instantiable static factory whose two create methods return an HttpSignerConfig built from
 * a ProjectAccesser; the second also passes a verify flag through.
 */
package com.valvotra.esign.paas.esign.utils.httpclient;

import com.valvotra.esign.paas.esign.utils.httpclient.impl.HttpSignerConfig;

public abstract class HttpConfigFactory {

	private HttpConfigFactory() {
	}

	public static HttpConfig create(final ProjectAccesser projectAccesser) {

		return new HttpSignerConfig(projectAccesser);
	}

	public static HttpConfig create(final ProjectAccesser projectAccesser, boolean verify) {

		return new HttpSignerConfig(projectAccesser, verify);
	}
}
