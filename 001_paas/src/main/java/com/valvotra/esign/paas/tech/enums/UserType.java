/*
 * Tags a signer as default, agent or legal representative, each with a fixed integer code.
 */
package com.valvotra.esign.paas.tech.enums;

/**
 * 描述：签名类型
 */
public enum UserType {
    DEFAULT(0),//默认
    AGENT(1),//经办人
    LEGAL(2);//法人

    private Integer type;

    UserType(Integer type) {
        this.type = type;
    }

    public Integer type() {
        return this.type;
    }

}
