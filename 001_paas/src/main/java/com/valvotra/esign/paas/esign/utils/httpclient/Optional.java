package com.valvotra.esign.paas.esign.utils.httpclient;

/**
 * Where SuperModel.addParamOptional puts a value.
 */
public enum Optional {
	PATH,
	QUERY,
	BODY
}
