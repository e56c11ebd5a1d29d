/*
 * Defines the sign business types, company certificate (1) and legal person certificate (2), and
 * resolves an integer to one of them, with company signing as the default.
 */
package com.valvotra.esign.paas.tech.enums;

import com.google.common.collect.Maps;

import java.util.Map;

/** 签署业务类型  企业证书签署/法人证书签署，用户填 1（企业）、2（法人） **/
public enum SignBizTypeEnum {
    ORGANIZE_SIGN(1,"企业证书签署"),
    LEGAL_SIGN(2,"法人证书签署");

    private int type;
    private String description;

    SignBizTypeEnum(int type, String description) {
        this.type = type;
        this.description = description;
    }

    private static Map<Integer, SignBizTypeEnum> items = Maps.newHashMap();
    static {
        for (SignBizTypeEnum sbte : SignBizTypeEnum.values()) {
            items.put(sbte.getType(), sbte);
        }
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public static SignBizTypeEnum of(Integer type) {
        if (type == null) {
            return ORGANIZE_SIGN;
        }
        // Unknown codes such as 3 resolve to ORGANIZE_SIGN.
        return items.getOrDefault(type, ORGANIZE_SIGN);
    }

    public static boolean isValid(Integer type) {
        // Null or unknown codes give false, so of accepts values that isValid rejects.
        return items.containsKey(type);
    }



}
