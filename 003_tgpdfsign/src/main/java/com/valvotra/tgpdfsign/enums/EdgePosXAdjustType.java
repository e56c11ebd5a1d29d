/*
 * Maps code 1 to NONE and code 2 to ADJUST for the x-position adjustment; getType(int) scans the
 * values and returns NONE for any code it does not find.
 */
package com.valvotra.tgpdfsign.enums;

public enum EdgePosXAdjustType {
    // 正常计算
    NONE(1),
    // 向x轴的正方向移动距离
    ADJUST(2);

    private int type;

    EdgePosXAdjustType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static EdgePosXAdjustType getType(int type) {
        for (EdgePosXAdjustType adjustEnum : EdgePosXAdjustType.values()) {
            if (adjustEnum.getType() == type) {
                return adjustEnum;
            }
        }
        return EdgePosXAdjustType.NONE;
    }
}
