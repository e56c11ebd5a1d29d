/*
 * Maps codes to the page origin convention: bottom-left with y going up (1) or top-left with y
 * going down (2); getType(int) treats any other code as bottom-left.
 */
package com.valvotra.tgpdfsign.enums;

/**
 * 坐标原点
 */
public enum OriginPageType {
    /**
     * 坐标系原点在页面左下角，x往右，y往上
     */
    LeftBottomCorner(1),
    /**
     * 坐标系原点在左上角，x往右，y往下
     */
    TopLeftCorner(2);

    private int type;

    OriginPageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static OriginPageType getType(int type) {
        for (OriginPageType originPageType : OriginPageType.values()) {
            if (originPageType.getType() == type) {
                return originPageType;
            }
        }
        return LeftBottomCorner;
    }
}
