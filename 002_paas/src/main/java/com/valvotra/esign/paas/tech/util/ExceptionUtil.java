package com.valvotra.esign.paas.tech.util;

import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

/**
 * 异常工具
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * The same code, with the address of the request that failed added to the message.
     */
    public static SuperException externalExceptionWithUrl(SuperException se, SuperModel model) {
        return ErrorsDiscriptor.direct(se.getCode(), se.getMessage() + ", url: " + model.getUrl());
    }
}
