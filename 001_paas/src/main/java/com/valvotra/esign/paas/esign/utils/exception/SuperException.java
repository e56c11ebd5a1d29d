/*
 * Checked exception that carries a numeric code and a message formatted from a template and the
 * constructor args. Callers build it first and then call setCode and setMessageTemplate, because
 * getMessage returns only that formatted text.
 */
package com.valvotra.esign.paas.esign.utils.exception;

import java.util.Formatter;

public class SuperException extends Exception {
  private static final long serialVersionUID = 1L;

  public SuperException(Throwable cause, Object... args) {
    super(cause);
    this.args = args;
    if (null == cause)
      return;
    // The cause's message stands in until setMessageTemplate overwrites it.
    this.formatted = cause.getMessage();
  }

  public SuperException(Throwable cause) {
    // The cast passes a null varargs array rather than an array holding one null.
    this(cause, (Object[]) null);
  }

  public SuperException(Object... args) {
    this((Throwable) null, args);
  }

  public SuperException() {
    this((Throwable) null, (Object[]) null);
  }

  public SuperException setMessageTemplate(String messageTemplate) {
    if ((null == this.args) || (0 == this.args.length)) {
      this.formatted = messageTemplate;
      return this;
    }
    try {
      Formatter formatter = new Formatter();
      this.formatted = formatter.format(messageTemplate, this.args).toString();
      formatter.close();
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      this.formatted = messageTemplate;
    }
    return this;
  }

  public SuperException setCode(int code) {
    this.code = code;
    return this;
  }

  public int getCode() {
    return this.code;
  }

  @Override
  public String getMessage() {
    return this.formatted;
  }

  private String formatted;
  private int code;
  private Object[] args;
}
