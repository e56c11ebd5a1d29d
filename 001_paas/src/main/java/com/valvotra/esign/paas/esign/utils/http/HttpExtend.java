package com.valvotra.esign.paas.esign.utils.http;

/**
 * One extra request value (path, query or form part) with its kind.
 */
public class HttpExtend {

	private HttpExtendType type;
	private String name;
	private Object value;

	public HttpExtend(HttpExtendType type, String name, Object value) {
		this.type = type;
		this.name = name;
		this.value = value;
	}

	public HttpExtendType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
