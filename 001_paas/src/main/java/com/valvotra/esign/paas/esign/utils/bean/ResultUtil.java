package com.valvotra.esign.paas.esign.utils.bean;

import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.exception.collector.meta.IErrorMeta;

/**
 * Builds a failed result of the wanted type from an error.
 */
public final class ResultUtil {
    private ResultUtil() {}

    /**
     * A SuperException gives its code and message; any other exception gives the Unknown code
     * with its own message.
     */
    public static <T extends IResult> T failed(Exception e, Class<T> cls) {
        if (e instanceof SuperException) {
            return failed(((SuperException) e).getCode(), e.getMessage(), cls);
        }
        return failed(ErrorsDiscriptor.Unknown.code(), e.getMessage(), cls);
    }

    public static <T extends IResult> T failed(IErrorMeta meta, Class<T> cls) {
        return failed(meta.code(), meta.message(), cls);
    }

    /**
     * Copies the status of another result into a new result of the wanted type.
     */
    public static <T extends IResult> T failed(IResult result, Class<T> cls) {
        T ret = failed(result.getErrCode(), result.getMsg(), cls);
        ret.setErrShow(result.isErrShow());
        return ret;
    }

    private static <T extends IResult> T failed(int code, String msg, Class<T> cls) {
        T ret;
        try {
            ret = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create result " + cls.getName(), e);
        }
        ret.setErrCode(code);
        ret.setMsg(msg);
        return ret;
    }
}
