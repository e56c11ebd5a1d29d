/*
 * Maps integer codes to which point of the seal a position refers to: 1 for its centre, 2 for its
 * top-left corner.
 */
package com.valvotra.esign.paas.tgpdfsign.enums;

/**
 * 印章的加盖位置类型
 */
public enum OriginSignType {

    CentralPoint(1),

    TopLeftCorner(2);

    private int type;

    private OriginSignType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static OriginSignType getType(int type) {
        for (OriginSignType sd : OriginSignType.values()) {
            if (sd.getType() == type) {
                return sd;
            }
        }
        // Any other code resolves to CentralPoint.
        return CentralPoint;
    }

}
