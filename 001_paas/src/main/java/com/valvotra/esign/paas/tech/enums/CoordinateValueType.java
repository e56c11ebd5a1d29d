/*
 * Maps fixed-number and percentage coordinate kinds to the PDF signing library's coordinate types
 * and returns the library's integer code for each.
 */
package com.valvotra.esign.paas.tech.enums;

import com.valvotra.esign.paas.tgpdfsign.enums.CoordinateType;

/**
 * 签署位置坐标类型
 **/
public enum CoordinateValueType {

    CONSTANT_NUMBER(CoordinateType.Coordinate),

    PERCENTAGE(CoordinateType.Percentage);

    private CoordinateType type;

    CoordinateValueType(CoordinateType type) {
        this.type = type;
    }

    public int type() {
        return type.getType();
    }
}
