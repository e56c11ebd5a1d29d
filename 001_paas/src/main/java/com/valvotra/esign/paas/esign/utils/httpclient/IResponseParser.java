package com.valvotra.esign.paas.esign.utils.httpclient;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;

/**
 * Turns a response body into T.
 */
public interface IResponseParser<T> {
	T parse(byte[] data, String charset) throws SuperException;
}
