/*
 * Exposes the inherited catalogue constants through one class that cannot be instantiated, and
 * direct builds a SuperException from a raw code and message.
 */
package com.valvotra.esign.paas.esign.utils.exception;

import com.valvotra.esign.paas.esign.utils.exception.impl.ErrorBasic;

public final class ErrorsDiscriptor implements ErrorsCollector, ErrorBasic {
  private ErrorsDiscriptor() {}

  public static SuperException direct(int code, String msg) {
    return new SuperException()
    .setCode(code)
    .setMessageTemplate(msg);
  }
}
