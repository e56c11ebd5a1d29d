/*
 * Lists SDK result codes, each holding its number both as the Integer nCode and as the decimal
 * string code, with a message that may contain a %s placeholder.
 */
package com.valvotra.esign.paas.tech.exception;

public enum PaasSdkErrorCodeEnum {
    SUCCESS(0, "成功"),

    SYSTEM_BUSY(150023, "系统繁忙，请稍后重试"),

    SERVICE_BIZ_FAIL(300001, "业务异常"),

    SERVICE_FAIL(300002, "服务异常"),

    /**
     * 验证参数错误
     */
    PARAM_LEGAL_ERROR(331002,"参数非法: %s"),

    SAVE_LOG_ERROR(880001, "签署失败，签署记录保存异常");

    /**
     * The string code is derived from the number, e.g. 331002 becomes "331002". The setters change
     * each field on its own, and a change applies to the one shared constant.
     */
    PaasSdkErrorCodeEnum(final int nCode, final String message) {
        this.code = String.valueOf(nCode);
        this.message = message;
        this.nCode = nCode;
    }

    /** 
     * 错误码 
     */
    private String code;

    /** 
     * 错误信息 
     */
    private String message;

    private Integer nCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getnCode() {
        return nCode;
    }

    public void setnCode(Integer nCode) {
        this.nCode = nCode;
    }
}
