/*
 * Maps codes to the seal's anchor point, its centre (1) or its top-left corner (2); getType(int)
 * scans the values and treats any unknown code as CentralPoint.
 */
package com.valvotra.tgpdfsign.enums;

/**
 * 坐标原点
 */
public enum OriginSignType {
    /**
     * 坐标系原点在印章中心
     */
    CentralPoint(1),
    /**
     * 坐标系原点在左上角，印章左上角坐标
     */
    TopLeftCorner(2);

    private int type;

    OriginSignType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static OriginSignType getType(int type) {
        for (OriginSignType originSignType : OriginSignType.values()) {
            if (originSignType.getType() == type) {
                return originSignType;
            }
        }
        return CentralPoint;
    }
}
