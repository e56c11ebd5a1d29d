/*
 * Names the client kinds H5, PC and ALL with Chinese descriptions, and resolves a type string to a
 * constant through a map keyed by that string, which here equals the constant name.
 */
package com.valvotra.esign.paas.tech.enums;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * pc端，H5端，ALL都兼容
 */
public enum ClientTypeEnum{

    H5("H5","移动端"),
    PC("PC","pc端"),
    ALL("ALL","兼容pc端和移动端"),
    ;

    private String type;
    private String desc;

    ClientTypeEnum(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    private static Map<String, ClientTypeEnum> items = Maps.newHashMap();
    static {
        for (ClientTypeEnum cte : ClientTypeEnum.values()) {
            items.put(cte.getType(), cte);
        }
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public static ClientTypeEnum getClientType(String clientType) {
        // Null or unmatched strings default to H5; matching is case-sensitive, so "pc" gives H5.
        return items.getOrDefault(clientType, H5);
    }

    public static boolean valid(String clientType){
        return items.containsKey(clientType);
    }

}
