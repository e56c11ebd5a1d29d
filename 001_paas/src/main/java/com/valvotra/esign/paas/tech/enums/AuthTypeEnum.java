/*
 * Two authorization targets, coded 1 and 2, each with a description. isValid scans every constant,
 * so it accepts exactly 1 and 2; 0 or 3 return false.
 */
package com.valvotra.esign.paas.tech.enums;

/** 授权类型  授权至平台/授权至经办人，用户填 1（平台）、2（经办人） **/
public enum AuthTypeEnum {

    AUTH_TO_PLATFORM(1,"授权至平台"),
    AUTH_TO_PERSON(2,"授权至经办人");

    private int type;
    private String description;

    AuthTypeEnum(int type,String description){
        this.type = type;
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public static boolean isValid(int authType) {
        for (AuthTypeEnum ate : AuthTypeEnum.values()) {
            if(ate.getType() == authType){
                return true;
            }
        }
        return false;
    }
}
