/*
 * Codes the region of the legal person's ID document from 0 to 5, mainland through other, and
 * resolves a code to a constant either by scanning the values or through a static map keyed by
 * code.
 */
package com.valvotra.esign.paas.tech.enums;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * 法人证件地区 0-大陆 1-香港 2-澳门 3-台湾 4-护照 5其他
 **/
public enum LegalAreaEnum {

    MAINLAND(0),
    HONGKONG(1),
    MACAO(2),
    TAIWAN(3),
    PASSPORT(4),
    OTHER(5),
    ;

    LegalAreaEnum(Integer area) {
        this.area = area;
    }

    private Integer area;
    static Map<Integer, LegalAreaEnum> items = Maps.newHashMap();
    static {
        for (LegalAreaEnum lae : LegalAreaEnum.values()) {
            items.put(lae.type(), lae);
        }
    }

    public Integer type() {
        return area;
    }

    public static LegalAreaEnum of(Integer type) {
        for (LegalAreaEnum lae : values()) {
            if (lae.area.equals(type)) {
                return lae;
            }
        }
        return null;
    }

    public static boolean valid(Integer type) {
        if (type == null) {
            // Null is accepted as valid; any other code must be 0 to 5.
            return true;
        }
        return items.containsKey(type);
    }

    /**
     * Looks up by integer code through the map, so 3 gives TAIWAN and unknown codes give null.
     */
    public static LegalAreaEnum getByName(Integer type) {
        return items.get(type);
    }
}
