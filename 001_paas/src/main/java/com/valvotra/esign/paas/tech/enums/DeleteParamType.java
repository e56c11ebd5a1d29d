/*
 * Gives each deletable parameter, such as email or legal name, a fixed, non-contiguous integer
 * code.
 */
package com.valvotra.esign.paas.tech.enums;

public enum  DeleteParamType {
    EMAIL(0),
    ADDRESS(3),
    LEGALIDNO(4),
    LEGALNAME(5),
    ORGANADDRESS(8),
    SCOPE(9),
    ;

    private Integer type;

    DeleteParamType(Integer type) {
        this.type = type;
    }

    public Integer type() {
        return type;
    }
}
