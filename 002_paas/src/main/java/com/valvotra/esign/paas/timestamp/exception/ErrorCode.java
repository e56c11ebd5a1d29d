/*
 * Timestamp error codes 90001 to 90005, each pairing a number with a message. TimestampResult
 * copies both when it is built from one of them.
 */
package com.valvotra.esign.paas.timestamp.exception;

/**
 * 时间戳错误码
 */
public enum ErrorCode {
    conResp(90001, "时间戳响应转换失败"),
    conPKCS7(90002, "PKCS7签名转换失败"),
    analyzeResp(90003, "时间戳解析失败"),
    verifyResp(90004, "时间戳验证失败"),
    TimeStampNull(90005, "签名中没有时间戳");

    private final int code;

    private final String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
