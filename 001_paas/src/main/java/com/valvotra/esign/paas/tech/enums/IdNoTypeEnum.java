/*
 * Lists personal ID document types with their numeric codes, and resolves them by code through a
 * linear scan or by constant name through a static map.
 */
package com.valvotra.esign.paas.tech.enums;

import com.google.common.collect.Maps;
import org.apache.commons.lang.StringUtils;

import java.util.Map;

/**
 * 证件类型 大陆-身份证(19) 香港(17) 澳门(17) 台湾(18) 护照(13) 其他(23)
 **/
public enum IdNoTypeEnum {

    MAINLAND(19),
    HONGKONG(17),
    MACAO(17),
    TAIWAN(18),
    PASSPORT(13),
    OTHER(23),
    ;

    IdNoTypeEnum(Integer area) {
        this.area = area;
    }
    private Integer area;

    static Map<String, IdNoTypeEnum> items = Maps.newHashMap();
    static {
        for (IdNoTypeEnum inte : IdNoTypeEnum.values()) {
            items.put(inte.name(), inte);
        }
    }

    public Integer type() {
        return area;
    }

    public static IdNoTypeEnum of(Integer type) {
        for (IdNoTypeEnum inte : values()) {
            // Returns the first match in declaration order, so code 17 yields HONGKONG, never
            // MACAO; null or unknown codes give null.
            if (inte.area.equals(type)) {
                return inte;
            }
        }
        return null;
    }

    public static boolean valid(String type) {
        // Blank names count as valid.
        if (StringUtils.isBlank(type)) {
            return true;
        }
        return items.containsKey(type);
    }

    public static IdNoTypeEnum getByName(String type) {
        return items.get(type);
    }
}
