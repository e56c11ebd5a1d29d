/*
 * An unchecked exception that carries only a message, for timestamp failures.
 */
package com.valvotra.esign.paas.timestamp.exception;

/**
 * 时间戳异常
 */
public class TimestampException extends RuntimeException {

    public TimestampException(String message) {
        super(message);
    }
}
