/*
 * Maps integer codes 1 and 2 to a PDF-coordinate or percentage position kind; getType(int) scans
 * the values and falls back to Coordinate for any other code, such as 0.
 */
package com.valvotra.tgpdfsign.enums;

/**
 * 坐标类型
 */
public enum CoordinateType {
    /**
     * pdf坐标
     */
    Coordinate(1),
    /**
     * 百分比坐标
     */
    Percentage(2);

    private int type;

    CoordinateType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static CoordinateType getType(int type) {
        for (CoordinateType originType : CoordinateType.values()) {
            if (originType.getType() == type) {
                return originType;
            }
        }
        return CoordinateType.Coordinate;
    }

}
