package com.valvotra.esign.paas.esign.utils.bean;

/**
 * The status part of every result: errCode 0 means success.
 */
public interface IResult {
    int getErrCode();

    IResult setErrCode(int errCode);

    boolean isErrShow();

    IResult setErrShow(boolean errShow);

    String getMsg();

    IResult setMsg(String msg);
}
