package com.valvotra.esign.paas.esign.utils.httpclient;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;

import org.apache.http.HttpResponse;

/**
 * Called with a response and its whole body before the body is parsed.
 */
public interface IResponseReady {
	void ready(HttpResponse response, byte[] data) throws SuperException;
}
