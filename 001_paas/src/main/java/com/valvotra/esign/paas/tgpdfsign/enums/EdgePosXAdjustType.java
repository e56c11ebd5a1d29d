/*
 * Resolves an integer code to one of two X-axis adjustment modes by comparing it with the code
 * stored on each constant.
 */
package com.valvotra.esign.paas.tgpdfsign.enums;

/**
 * <h1>骑缝章坐标 X 轴修正类型</h1>
 * <ul>
 *     <li>NONE  无调整坐标</li>
 *     <li>ADJUST 调整坐标</li>
 * </ul>
 */
public enum EdgePosXAdjustType {

    NONE(1),

    ADJUST(2);

    private int type;

    private EdgePosXAdjustType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static EdgePosXAdjustType getType(int type) {
        for (EdgePosXAdjustType s : EdgePosXAdjustType.values()) {
            if (s.getType() == type) {
                return s;
            }
        }
        // Any code other than 1 or 2 yields NONE, so no adjustment is the fallback.
        return NONE;
    }


}
