/*
 * Defines three constants naming request extension kinds (file, file stream and normal), with no
 * behavior of their own.
 */
package com.valvotra.esign.paas.esign.utils.http;

public enum  HttpExtendType {
	FILE,
	FILE_STREAM,
	NORMAL
}
