/*
 * A checked exception raised when a seal signature fails to verify, optionally wrapping the
 * underlying cause.
 */
package com.valvotra.esign.paas.gm.exception;

/**
 * 国标印章校验失败。
 */
public class SealVerifyException extends Exception {

    private static final long serialVersionUID = 1L;

    public SealVerifyException(String message) {
        super(message);
    }

    public SealVerifyException(String message, Throwable cause) {
        super(message, cause);
    }
}
