/*
 * Two authorization methods, coded 1 and 2, each with a display description; getType returns the
 * number.
 */
package com.valvotra.esign.paas.tech.enums;

/** 授权方式  在线授权/线下授权 **/
public enum AuthMethodEnum {

    ONLINE_AUTH(1,"在线授权"),
    OFFLINE_AUTH(2,"线下授权");

    private int type;
    private String description;

    AuthMethodEnum(int type,String description){
        this.type = type;
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
