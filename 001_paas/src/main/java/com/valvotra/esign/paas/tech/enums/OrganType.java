/*
 * Assigns integer codes 0 to 4 to the organisation kinds, from ordinary company to state organ.
 */
package com.valvotra.esign.paas.tech.enums;

public enum OrganType {
    Nomal(0),
    Sociogroup(1),
    Institution(2),
    PrivateUnit(3), // 个体工商户
    OrganOfState(4), // 机关事业单位
    ;

    private Integer type;

    OrganType(Integer type){
        this.type = type;
    }

    public Integer type() {
        return type;
    }
}
