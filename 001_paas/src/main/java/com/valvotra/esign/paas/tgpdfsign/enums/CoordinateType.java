/*
 * Maps integer codes to coordinate kinds, 1 for Coordinate and 2 for Percentage.
 */
package com.valvotra.esign.paas.tgpdfsign.enums;

/**
 * 坐标类型
 */
public enum CoordinateType {

    Coordinate(1),

    Percentage(2);

    private int type;

    private CoordinateType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static CoordinateType getType(int type){
        for (CoordinateType sd : CoordinateType.values()) {
            if (sd.getType() == type) {
                return sd;
            }
        }
        // Any unmatched code, such as 0 or 3, falls back to Coordinate rather than null.
        return Coordinate;
    }
}
