/*
 * Holds a timestamp operation's outcome. Built from data, it reports errCode 0 with a null msg;
 * built from an ErrorCode, it carries that code and message with null data.
 */
package com.valvotra.esign.paas.timestamp.model.bean;

import com.valvotra.esign.paas.timestamp.exception.ErrorCode;

public class TimestampResult<T> {
  /** 错误码，0 为成功 */
  private int errCode;

  /** 错误信息 */
  private String msg;

  /** 结果数据 */
  private T data;

  public TimestampResult(T data) {
    this.data = data;
  }

  public TimestampResult(ErrorCode errorCode) {
    this.errCode = errorCode.getCode();
    this.msg = errorCode.getMsg();
  }

  public int getErrCode() {
    return errCode;
  }

  public String getMsg() {
    return msg;
  }

  public T getData() {
    return data;
  }
}
