package com.valvotra.esign.paas.tech.util;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;

public class ValidationUtil {
    public static <T> void check(boolean isConfitionTrue,SuperException superException) throws SuperException
    {
        if(isConfitionTrue){
            throw superException;
        }
    }
}
