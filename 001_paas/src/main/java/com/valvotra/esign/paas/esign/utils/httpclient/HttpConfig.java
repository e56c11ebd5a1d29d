/*
 * Holds the settings for an HTTP call: retry count, proxy, method name, three timeouts, encoding,
 * credentials with their auth scope, default headers, request and response trackers, and a shared
 * pool. Most setters return this so calls can be chained, but the credential, auth scope,
 * header-manager and tracker setters return void. clone and cloneFrom copy every field into
 * another instance. Header entries go into a fresh HttpHeaderMgmt, while all other object
 * references, including the pool and trackers, are shared between the copies.
 */
package com.valvotra.esign.paas.esign.utils.httpclient;

import com.valvotra.esign.paas.esign.utils.httppool.HttpPool;
import com.valvotra.esign.paas.esign.utils.timeunit.ITimeUnit;
import com.valvotra.esign.paas.esign.utils.timeunit.TimeUnit;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;

public class HttpConfig {

	/**
	 * Defaults to 3; the setter stores any int, including zero or negative values, without
	 * checking it.
	 */
	private int retry = 3;

	/**
	 * 代理ip设置；
	 */
	private String proxyIp;

	/**
	 * 代理端口；
	 */
	private int proxyPort;

	/**
	 * http方法;
	 */
	private String httpType;

	/**
	 * 连接超时,默认0.5秒；
	 */
	private ITimeUnit timeoutConnect = TimeUnit.MILLISECOND.unit(500);

	/**
	 * 服务器响应超时,默认3秒
	 */
	private ITimeUnit timeoutRequest = TimeUnit.SECOND.unit(3);

	/**
	 * 从池子里面拿链接池超时时长,默认500毫秒;
	 */
	private ITimeUnit timeoutPool = TimeUnit.MILLISECOND.unit(500);

	/**
	 * 编码;
	 */
	private String encoding = "UTF-8";

	/**
	 * 认证信息；
	 */
	private Credentials credentials = null;

	/**
	 * 认证域信息;
	 */
	private AuthScope authScope = AuthScope.ANY;

	/**
	 * header信息管理;
	 */
	private HttpHeaderMgmt headerMgmt = null;

	/**
	 * 请求状态追踪
	 */
	private IRequestReady requestReady;

	/**
	 * 返回状态追踪
	 */
	private IResponseReady responseReady;

	/**
	 * 共享httppool;
	 */
	private HttpPool httpPool;

	/**
	 * clone复制;
	 */
	@Override
	public HttpConfig clone() {
		// The new instance starts from the field defaults and then takes every value from this
		// one, so only the header map ends up separate.
		return new HttpConfig().cloneFrom(this);
	}

	/**
	 * Overwrites this instance's fields from config and returns this, which lets subclass
	 * constructors such as HttpConfigT's adopt an existing config. A null config throws
	 * NullPointerException on the first getter.
	 */
	public HttpConfig cloneFrom(final HttpConfig config) {
		this.setAuthScope(config.getAuthScope());
		this.setCredentials(config.getCredentials());
		this.setEncoding(config.getEncoding());
		this.setHttpType(config.getHttpType());
		this.setProxyIp(config.getProxyIp());
		this.setProxyPort(config.getProxyPort());
		this.setRequestReady(config.getRequestReady());
		this.setResponseReady(config.getResponseReady());
		this.setRetry(config.getRetry());
		this.setTimeoutConnect(config.getTimeoutConnect());
		this.setTimeoutPool(config.getTimeoutPool());
		this.setTimeoutRequest(config.getTimeoutRequest());
		this.setHttpPool(config.getHttpPool());

		// Headers are copied only when the source has a manager with a non-null map. Otherwise
		// this instance keeps whatever manager it already had (null by default) instead of having
		// it cleared.
		if (null != config.getHeaderMgmt() && null != config.getHeaderMgmt().getHeaders()) {
			final HttpHeaderMgmt mgmt = new HttpHeaderMgmt();
			// putAll copies the entries into the new map, so a later addHeader on either config
			// does not show up in the other; the key and value strings themselves are shared.
			mgmt.getHeaders().putAll(config.getHeaderMgmt().getHeaders());
			this.setHeaderMgmt(mgmt);
		}

		return this;
	}

	public int getRetry() {
		return retry;
	}

	public HttpConfig setRetry(final int retry) {
		this.retry = retry;
		return this;
	}

	public String getProxyIp() {
		return proxyIp;
	}

	public HttpConfig setProxyIp(final String proxyIp) {
		this.proxyIp = proxyIp;
		return this;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public HttpConfig setProxyPort(final int proxyPort) {
		this.proxyPort = proxyPort;
		return this;
	}

	public String getHttpType() {
		return httpType;
	}

	public HttpConfig setHttpType(final String httpType) {
		this.httpType = httpType;
		return this;
	}

	public String getEncoding() {
		return encoding;
	}

	public HttpConfig setEncoding(final String encoding) {
		this.encoding = encoding;
		return this;
	}

	public Credentials getCredentials() {
		return this.credentials;
	}

	/**
	 * Returns void, unlike the chained setters, so it cannot sit inside a fluent chain.
	 */
	public void setCredentials(final Credentials credentials) {
		this.credentials = credentials;
	}

	public AuthScope getAuthScope() {
		return this.authScope;
	}

	public void setAuthScope(final AuthScope authScope) {
		this.authScope = authScope;
	}

	public HttpHeaderMgmt getHeaderMgmt() {
		return headerMgmt;
	}

	public void setHeaderMgmt(final HttpHeaderMgmt headerMgmt) {
		this.headerMgmt = headerMgmt;
	}

	public IRequestReady getRequestReady() {
		return requestReady;
	}

	public IResponseReady getResponseReady() {
		return responseReady;
	}

	public void setRequestReady(final IRequestReady requestReady) {
		this.requestReady = requestReady;
	}

	public void setResponseReady(final IResponseReady responseReady) {

		this.responseReady = responseReady;
	}

	public ITimeUnit getTimeoutConnect() {
		return timeoutConnect;
	}

	public HttpConfig setTimeoutConnect(final ITimeUnit timeoutConnect) {
		this.timeoutConnect = timeoutConnect;
		return this;
	}

	public ITimeUnit getTimeoutRequest() {
		return timeoutRequest;
	}

	public HttpConfig setTimeoutRequest(final ITimeUnit timeoutRequest) {
		this.timeoutRequest = timeoutRequest;
		return this;
	}

	public ITimeUnit getTimeoutPool() {
		return timeoutPool;
	}

	public HttpConfig setTimeoutPool(final ITimeUnit timeoutPool) {
		this.timeoutPool = timeoutPool;
		return this;
	}

	public HttpPool getHttpPool() {
		return httpPool;
	}

	public HttpConfig setHttpPool(final HttpPool httpPool) {
		this.httpPool = httpPool;
		return this;
	}
}
