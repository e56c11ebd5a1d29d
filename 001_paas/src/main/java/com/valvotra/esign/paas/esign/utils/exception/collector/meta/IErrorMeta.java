/*
 * Read-only contract exposing an error's numeric code and message template.
 */
package com.valvotra.esign.paas.esign.utils.exception.collector.meta;

public interface IErrorMeta {
  int code();

  String message();
}
