/*
 * Gives the two signing position kinds the integer codes held in val.
 */
package com.valvotra.esign.paas.tech.enums;

/**
 * @description: 签署位置类型
 * 0-坐标类型
 * 1-关键字类型
 */
public enum PositionType {

    Coordinate(0),

    Key(1);

    private int val;
    PositionType(int val) {
        this.val = val;
    }

    public int val() {
        return val;
    }
}
