/*
 * Holds an error code and message template and serves as the constant type of the error
 * catalogues. Each e overload builds a fresh SuperException through the matching constructor, and
 * fillException then stamps the code and template on it, so every call yields a new exception.
 */
package com.valvotra.esign.paas.esign.utils.exception.collector.meta;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;

public final class ErrorMeta implements IErrorMeta {
    private int code;
    private String messageTemplate;

    public ErrorMeta(int code, String messageTemplate) {
        this.code = code;
        this.messageTemplate = messageTemplate;
    }

    public int code() {
        return this.code;
    }

    public String message() {
        return this.messageTemplate;
    }

    public SuperException e() {
        return fillException(new SuperException(),
                this.code,
                this.messageTemplate);
    }

    /**
     * The args reach the constructor before the template is set, so placeholders get filled;
     * PDF_SIGN_PAGE_OUT_OF_TOTAL.e(12) replaces %s with 12.
     */
    public SuperException e(Object... args) {
        return fillException(new SuperException(args),
                this.code,
                this.messageTemplate);
    }

    /**
     * The cause's message is replaced by this template, so getMessage reports the catalogue text
     * while the cause stays reachable through getCause.
     */
    public SuperException e(Throwable cause) {
        return fillException(new SuperException(cause),
                this.code,
                this.messageTemplate);
    }

    public SuperException e(Throwable cause,
                            Object... args) {
        return fillException(new SuperException(cause, args),
                this.code,
                this.messageTemplate);
    }

    private SuperException fillException(SuperException exception,
                                         int code,
                                         String messageTemplate) {
        return exception.setCode(code)
                .setMessageTemplate(messageTemplate);
    }
}
