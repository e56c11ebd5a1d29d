/*
 * Unchecked error for invalid seal requests and for failed font or image I/O, with an optional
 * cause.
 */
package com.valvotra.esign.paas.seal.sdk.exception;

/**
 * 印章绘制异常
 *
 */
public class SealSdkException extends RuntimeException {

    public SealSdkException(String message) {
        super(message);
    }

    public SealSdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
