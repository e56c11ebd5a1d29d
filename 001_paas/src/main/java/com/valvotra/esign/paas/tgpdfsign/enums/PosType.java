/*
 * Maps integer codes to how a signature field is placed: 1 by coordinates, 2 by keyword.
 */
package com.valvotra.esign.paas.tgpdfsign.enums;

/**
 * 签名域的位置类型
 */
public enum PosType {

    COORDINATE(1),

    KEYWORD(2);

    private int type;

    private PosType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static PosType getType(int type){
        for (PosType sd : PosType.values()) {
            if (sd.getType() == type) {
                return sd;
            }
        }
        // Unmatched codes default to COORDINATE.
        return COORDINATE;
    }
}
