package com.valvotra.esign.paas.esign.utils.httpclient;

/**
 * HTTP methods of a model's request.
 */
public enum Method {
	Get,
	Post,
	Put,
	Delete
}
