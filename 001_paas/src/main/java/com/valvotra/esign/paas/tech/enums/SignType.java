/*
 * Maps the public signing modes, single page (1), multi page (2), cross-page seal (3) and keyword
 * (4), to the PDF library's sign policies, and resolves a mode by code or by constant name.
 */
package com.valvotra.esign.paas.tech.enums;

import com.google.common.collect.Maps;
import com.valvotra.tgpdfsign.sign.SignPolicy;

import java.util.Map;

/**
 *  1-单页签署 2-多页签署 3-骑缝签署 4-关键字盖章
 */
public enum SignType {

    Single(1, SignPolicy.Single),
    Multi(2, SignPolicy.Multi),
    Edges(3, SignPolicy.Edges),
    Key(4, SignPolicy.Key);

    static Map<String, SignType> items = Maps.newHashMap();
    static {
        for (SignType type : SignType.values()) {
            items.put(type.name(), type);
        }
    }

    private int val;
    private SignPolicy policy;
    SignType(int val, SignPolicy policy) {
        this.val = val;
        this.policy = policy;
    }

    public int val() {
        return val;
    }

    public SignPolicy policy() {
        return policy;
    }

    public static SignType from(int val) {
        for (SignType type : values()) {
            if (type.val() == val) {
                return type;
            }
        }
        // Unknown codes fall back to Single, e.g. 0 gives Single.
        return Single;
    }

    public static SignType getByName(String name) {
        // Unknown or null names give null.
        return items.get(name);
    }

}
