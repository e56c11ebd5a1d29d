/*
 * Holds one connection manager whose limits are fixed at construction, and hands out clients that
 * borrow connections from it. Call client() as often as needed, once per HttpConfig. Call
 * destroy() once, after all those clients are finished, because afterwards none of them can obtain
 * connections.
 */
package com.valvotra.esign.paas.esign.utils.httppool;

import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfig;

import org.apache.http.HttpHost;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * A shared connection pool. Each client() is a light client over the pool, set up from one
 * HttpConfig (timeouts, proxy, proxy credentials, retries); closing such a client leaves the pool
 * open, destroy() closes the pool.
 */
public class HttpPool {

	private final PoolingHttpClientConnectionManager manager;

	public HttpPool(final int maxTotal, final int maxPerRoute) {
		this.manager = new PoolingHttpClientConnectionManager();
		this.manager.setMaxTotal(maxTotal);
		// maxTotal caps connections across all hosts, and maxPerRoute caps the connections to any
		// one host.
		this.manager.setDefaultMaxPerRoute(maxPerRoute);
	}

	public CloseableHttpClient client(final HttpConfig config) {
		// Timeouts are converted from Duration to whole milliseconds, and the pool timeout bounds
		// the wait for a free connection.
		final RequestConfig.Builder request = RequestConfig.custom()
				.setConnectTimeout((int) config.getTimeoutConnect().toMillis())
				.setSocketTimeout((int) config.getTimeoutRequest().toMillis())
				.setConnectionRequestTimeout((int) config.getTimeoutPool().toMillis());

		final HttpClientBuilder builder = HttpClients.custom()
				.setConnectionManager(this.manager)
				.setConnectionManagerShared(true)
				.setRetryHandler(new DefaultHttpRequestRetryHandler(Math.max(config.getRetry(), 0), false));

		// A proxy is set only for a non-empty address, and credentials are registered only
		// together with a proxy.
		if (null != config.getProxyIp() && !config.getProxyIp().isEmpty()) {
			request.setProxy(new HttpHost(config.getProxyIp(), config.getProxyPort()));
			if (null != config.getCredentials()) {
				final CredentialsProvider provider = new BasicCredentialsProvider();
				provider.setCredentials(config.getAuthScope(), config.getCredentials());
				builder.setDefaultCredentialsProvider(provider);
			}
		}
		return builder.setDefaultRequestConfig(request.build()).build();
	}

	public void destroy() {
		this.manager.close();
	}
}
