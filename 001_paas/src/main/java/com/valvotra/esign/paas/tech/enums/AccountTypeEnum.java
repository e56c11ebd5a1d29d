/*
 * Maps person and organisation accounts to integer codes 1 and 2, with two lookup maps filled once
 * at class load so callers can resolve an account by constant name or by code.
 */
package com.valvotra.esign.paas.tech.enums;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * @description: 个人/企业账户
 **/
public enum AccountTypeEnum {
    PERSON(1),
    ORGAN(2),
    ;

    private Integer type;
    private static Map<Integer, AccountTypeEnum> valueItems = Maps.newHashMap();
    private static Map<String, AccountTypeEnum> items = Maps.newHashMap();

    static {
        for (AccountTypeEnum ate : AccountTypeEnum.values()) {
            items.put(ate.name(), ate);
            valueItems.put(ate.type(), ate);
        }
    }

    AccountTypeEnum(Integer type) {
        this.type = type;
    }

    public Integer type() {
        return type;
    }

    public static boolean valid(String name) {
        return items.containsKey(name);
    }

    public static boolean isPerson(Integer type) {
        // Null or unknown codes give false, because equals is called on PERSON's code rather than
        // on the argument.
        return PERSON.type().equals(type);
    }

    public static AccountTypeEnum getByType(Integer type) {
        return valueItems.get(type);
    }

    public static AccountTypeEnum getByName(String name) {
        return items.get(name);
    }
}
