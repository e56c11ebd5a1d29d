/*
 * Two contact kinds, phone number coded 1 and email coded 2, each with a display description.
 */
package com.valvotra.esign.paas.tech.enums;

/** 联系方式类型  手机号/邮箱 **/
public enum ContactType {

    PHONE_NUMBER(1,"手机号"),
    EMAIL(2,"邮箱");

    private int type;
    private String description;

    ContactType(int type,String description){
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
