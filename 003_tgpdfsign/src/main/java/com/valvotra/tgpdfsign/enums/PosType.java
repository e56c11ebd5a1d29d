/*
 * Maps codes to how a signature is placed, by given coordinates (1) or by keyword search (2);
 * getType(int) returns COORDINATE for any unmatched code.
 */
package com.valvotra.tgpdfsign.enums;

/**
 * 签章定位类型
 */
public enum PosType {
    /**
     * 指定坐标定位签名
     */
    COORDINATE(1),
    /**
     * 关键字定位签名
     */
    KEYWORD(2);

    private int type;

    PosType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static PosType getType(int type) {
        for (PosType adjustEnum : PosType.values()) {
            if (adjustEnum.getType() == type) {
                return adjustEnum;
            }
        }
        // 默认坐标定位
        return PosType.COORDINATE;
    }


}
