/*
 * Defines the two authorizer kinds, company (1) and legal representative (2), each with a Chinese
 * label, and checks whether a raw integer is one of them.
 */
package com.valvotra.esign.paas.tech.enums;

/** 授权方类型  企业授权/法人授权，用户填 1（企业）、2（法人） **/
public enum AuthorizerTypeEnum {

    ORGANIZE_AUTH(1,"企业授权"),

    LEGAL_AUTH(2,"法人授权");

    private int type;

    private String description;

    AuthorizerTypeEnum(int type,String description){
        this.type = type;
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public static boolean isValid(int authorizerType) {
        // Scans both constants, so any code other than 1 or 2 gives false.
        for (AuthorizerTypeEnum ate : AuthorizerTypeEnum.values()) {
            if(ate.getType() == authorizerType){
                return true;
            }
        }
        return false;
    }
}
