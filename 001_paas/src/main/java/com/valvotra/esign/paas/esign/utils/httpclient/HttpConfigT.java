/*
 * Extends HttpConfig with a target response type and a parser that turns raw response bytes into
 * that type. The built-in default parser decodes the bytes with the given charset. It returns the
 * text as-is when the type is String and otherwise maps it from JSON through JsonHelper. A null
 * parser makes both parse methods return the byte array cast to T. The status-aware parse passes
 * the code on only to parsers implementing INtmResponseParser.
 */
package com.valvotra.esign.paas.esign.utils.httpclient;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;

import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpConfigT<T> extends HttpConfig {
	private final static Logger LOGGER = LoggerFactory.getLogger(HttpConfigT.class);

	/**
	 * Ignores the status code and delegates to the two-argument form. It reads responseClass from
	 * the enclosing instance at call time, so it sees the value the constructor stored.
	 */
	private final INtmResponseParser<T> DEFAULT = new INtmResponseParser<T>() {

		@Override
		public T parse(int code, byte[] data, String charset) throws SuperException {
			return this.parse(data, charset);
		}

		@Override
		public T parse(final byte[] data, final String charset) throws SuperException {

			String text;
			try {
				text = new String(data, charset);
			} catch (final UnsupportedEncodingException e) {
				LOGGER.error("unsupport charset.", e);
				// An unknown charset name is logged and rethrown as UnsupportCharset carrying that
				// name.
				throw ErrorsDiscriptor.UnsupportCharset.e(charset);
			}

			if (responseClass.equals(String.class)) {
				return (T) text;
			}

			try {
				return JsonHelper.fromString(text, responseClass);
			} catch (final Throwable e) {
				// Any mapping failure is logged along with the full input text and wrapped as
				// InternalService.
				LOGGER.error("this json is not available. input:{}", text);
				throw ErrorsDiscriptor.InternalService.e(e);
			}
		}
	};

	private Class<T> responseClass;

	private IResponseParser<T> parser = this.DEFAULT;

	public HttpConfigT(final Class<T> responseClass) {
		this.responseClass = responseClass;
	};

	public HttpConfigT(final Class<T> responseClass, final IResponseParser<T> parser) {
		this.responseClass = responseClass;
		this.parser = parser;
	}

	public HttpConfigT(final Class<T> responseClass, final IResponseParser<T> parser, final HttpConfig config) {
		this.responseClass = responseClass;
		this.parser = parser;
		this.cloneFrom(config);
	}

	public T parse(final byte[] data, final String charset) throws SuperException {

		if (null == this.parser) {
			// This is an unchecked cast, so the caller receives the raw bytes typed as T.
			return (T) data;
		}

		return this.parser.parse(data, charset);
	}

	/**
	 * 支持状态返回;
	 */
	public T parse(int code, final byte[] data, final String charset) throws SuperException {
		if (null == this.parser) {
			return (T) data;
		}

		// Tests the runtime class, so the default parser and any other INtmResponseParser receive
		// the status code. A plain IResponseParser falls back to the code-free form.
		if (INtmResponseParser.class.isAssignableFrom(this.parser.getClass())) {
			return ((INtmResponseParser<T>) this.parser).parse(code, data, charset);
		}

		return this.parser.parse(data, charset);
	}

}
