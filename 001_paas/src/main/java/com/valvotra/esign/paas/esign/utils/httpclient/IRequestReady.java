package com.valvotra.esign.paas.esign.utils.httpclient;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;

/**
 * Called with a request and its body just before the request is sent.
 */
public interface IRequestReady {
	void ready(HttpRequest request, HttpEntity entity) throws SuperException;
}
