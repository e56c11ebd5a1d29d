/*
 * Throws the given SuperException when the condition is true and otherwise returns, so callers can
 * write a guard in one line.
 */
package com.valvotra.esign.paas.tech.util;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;

public class ValidationUtil {
    public static <T> void check(boolean isConditionTrue,SuperException superException) throws SuperException
    {
        if(isConditionTrue){
            throw superException;
        }
    }
}
