/*
 * An unchecked exception for an invalid parameter, carrying PARAM_LEGAL_ERROR's numeric code and
 * that entry's message template filled with the parameter text.
 */
package com.valvotra.esign.paas.tech.exception;

/**
 * 参数非法异常
 *
 */
public class ParamLegalException extends RuntimeException {
    private static final long serialVersionUID = -8373310686430610622L;

    /**
     * 错误码 
     */
    protected Integer code = PaasSdkErrorCodeEnum.PARAM_LEGAL_ERROR.getnCode();
    /** 
     * 异常信息 
     */
    private String message;

    /** 
     * 构造函数 
     */
    public ParamLegalException(String param){
        // For example, param "accountId" gives "参数非法: accountId". The superclass message is never
        // set, which is why getMessage returns this field instead.
        message = String.format(PaasSdkErrorCodeEnum.PARAM_LEGAL_ERROR.getMessage(), param);
    }

    /**
     * 获取code
     * 
     * @return 错误码
     */
    public Integer getCode() {
        return code;
    }

    /** 
     * 重写getMessage方法 
     *  
     * @see java.lang.Throwable#getMessage() 
     */
    @Override
    public String getMessage() {
        return message;
    }

}
