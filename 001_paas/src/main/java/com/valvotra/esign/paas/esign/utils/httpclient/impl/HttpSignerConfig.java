/*
 * Configures outgoing HTTP calls so that each request carries the project credentials and a
 * signature of its body, and optionally authenticates replies. The constructor installs a header
 * manager holding the project id and a fixed JSON content type. It then installs a request hook
 * that reads the outgoing entity, signs those bytes and sets the algorithm and signature headers,
 * and with verify on it also installs a reply hook. signer() and verifier() build a new provider
 * on each call from the ProjectAccesser, whose isRsa choice selects both the algorithm name and
 * the key.
 */
package com.valvotra.esign.paas.esign.utils.httpclient.impl;

import com.valvotra.tgtext.util.Base64Util;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfig;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpHeaderMgmt;
import com.valvotra.esign.paas.esign.utils.httpclient.IRequestReady;
import com.valvotra.esign.paas.esign.utils.httpclient.IResponseReady;
import com.valvotra.esign.paas.esign.utils.httpclient.ProjectAccesser;
import com.valvotra.esign.paas.esign.utils.security.cipher.AsymmetricSignerProviderFactory;
import com.valvotra.esign.paas.esign.utils.security.cipher.MacSignerProviderFactory;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.ISimSignerProvider;
import com.valvotra.esign.paas.esign.utils.security.model.DigestAlgorithmModel;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A config that signs every request body for the open API. The project id goes in HEADER_PROJECT_ID;
 * the Base64 signature of the body bytes goes in HEADER_SIGNATURE and its algorithm in
 * HEADER_ALGORITHM: HmacSHA256 keyed with the project secret, or SHA256withRSA with the project's
 * private key. Requests without a body (GET) carry the project id only. With verify, a reply must
 * carry a signature of its body that checks out against the secret or the e-sign public key.
 */
public class HttpSignerConfig extends HttpConfig {

	private static final Logger LOGGER = LoggerFactory.getLogger(HttpSignerConfig.class);

	public static final String HEADER_PROJECT_ID = "X-Esign-Project-Id";
	public static final String HEADER_SIGNATURE = "X-Esign-Signature";
	public static final String HEADER_ALGORITHM = "X-Esign-Signature-Algorithm";

	public static final String ALGORITHM_HMAC = "HmacSHA256";
	public static final String ALGORITHM_RSA = "SHA256withRSA";

	private final ProjectAccesser accesser;

	public HttpSignerConfig(final ProjectAccesser accesser) {
		// Reply signatures are not checked unless the two-argument constructor is given true.
		this(accesser, false);
	}

	public HttpSignerConfig(final ProjectAccesser accesser, final boolean verify) {
		this.accesser = accesser;

		final HttpHeaderMgmt mgmt = new HttpHeaderMgmt();
		mgmt.addHeader(HEADER_PROJECT_ID, accesser.getProjectId());
		mgmt.addHeader("Content-Type", "application/json; charset=UTF-8");
		this.setHeaderMgmt(mgmt);

		this.setRequestReady(new IRequestReady() {
			@Override
			public void ready(final HttpRequest request, final HttpEntity entity) throws SuperException {
				// A null entity yields zero bytes, so a request without a body is still signed,
				// over the empty input.
				final byte[] body = read(entity);
				// The algorithm header comes from the same isRsa check that selects the signer, so
				// the two always agree.
				request.setHeader(HEADER_ALGORITHM, algorithm());
				request.setHeader(HEADER_SIGNATURE, Base64Util.encode(signer().sign(body)));
			}
		});

		if (verify) {
			this.setResponseReady(new IResponseReady() {
				@Override
				public void ready(final HttpResponse response, final byte[] data) throws SuperException {
					final Header sign = response.getFirstHeader(HEADER_SIGNATURE);
					// A missing header and a failed check both end in the same FailureCipherVerify
					// error, and the check covers the whole reply body already read.
					if (null == sign || !verifier().verify(data, Base64Util.decode(sign.getValue()))) {
						LOGGER.error("the signature of the reply does not match.");
						throw ErrorsDiscriptor.FailureCipherVerify.e();
					}
				}
			});
		}
	}

	public ProjectAccesser getProjectAccesser() {
		return accesser;
	}

	private String algorithm() {
		// RSA is chosen only when a private key was given, which happens only through the
		// three-argument ProjectAccesser constructor.
		return accesser.isRsa() ? ALGORITHM_RSA : ALGORITHM_HMAC;
	}

	private ISimSignerProvider signer() throws SuperException {
		if (accesser.isRsa()) {
			return AsymmetricSignerProviderFactory.RSA.factory(DigestAlgorithmModel.SHA256).create()
					.init(accesser.getPrivateKey());
		}
		return MacSignerProviderFactory.HMAC.factory(DigestAlgorithmModel.SHA256).create()
				.init(accesser.getUserSecret());
	}

	private ISimSignerProvider verifier() throws SuperException {
		if (accesser.isRsa()) {
			return AsymmetricSignerProviderFactory.RSA.factory(DigestAlgorithmModel.SHA256).create()
					.init(accesser.getEsignPublicKey());
		}
		// With HMAC, the same secret-keyed provider that signs requests is used to check the
		// reply.
		return signer();
	}

	private static byte[] read(final HttpEntity entity) throws SuperException {
		if (null == entity) {
			return new byte[0];
		}
		try {
			return EntityUtils.toByteArray(entity);
		} catch (final IOException e) {
			// An IOException while reading the body is wrapped as InternalService, carrying the
			// cause.
			throw ErrorsDiscriptor.InternalService.e(e);
		}
	}
}
