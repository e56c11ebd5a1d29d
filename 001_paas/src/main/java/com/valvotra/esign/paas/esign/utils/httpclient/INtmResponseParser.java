package com.valvotra.esign.paas.esign.utils.httpclient;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;

/**
 * A parser that also receives the HTTP status code.
 */
public interface INtmResponseParser<T> extends IResponseParser<T> {
	T parse(int code, byte[] data, String charset) throws SuperException;
}
