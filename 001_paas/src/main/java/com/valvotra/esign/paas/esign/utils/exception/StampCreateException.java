/*
 * Checked exception for stamp-creation failures that carries only a message and/or a cause; unlike
 * SuperException it has no numeric code.
 */
package com.valvotra.esign.paas.esign.utils.exception;

public class StampCreateException extends Exception {

	private static final long serialVersionUID = -5362016195057749049L;

	public StampCreateException() {
		super();
	}

	public StampCreateException(String message) {
		super(message);
	}

	public StampCreateException(Throwable cause) {
		super(cause);
	}

	public StampCreateException(String message, Throwable cause) {
		super(message, cause);
	}
}
