package com.valvotra.esign.paas.esign.utils.response;

/**
 * The status part of an open API reply: errCode 0 means success.
 */
public class BaseResponse {

  private int errCode;

  private String msg;

  public int getErrCode() {
    return errCode;
  }

  public void setErrCode(int errCode) {
    this.errCode = errCode;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }
}
