/*
 * Lists person and company ID document types with their numeric codes, indexes them by name and by
 * code in a static block, and returns fixed person and company subsets; OTHER belongs to both
 * subsets.
 */
package com.valvotra.esign.paas.tech.enums;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import org.apache.commons.lang.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * @description: 身份证号类型
 **/
public enum AllIdNoTypeEnum {
    MAINLAND(19),
    HONGKONG(17),
    MACAO(17),
    TAIWAN(18),
    PASSPORT(13),
    OTHER(23),

    // 以下是企业证件类型
    MERGE(11),
    REGCODE(12);
    ;

    private int val;

    AllIdNoTypeEnum(int val) {
        this.val = val;
    }

    public int val() {
        return val;
    }

    static Map<String, AllIdNoTypeEnum> items = Maps.newHashMap();
    /**
     * HONGKONG and MACAO share code 17, so the later put leaves MACAO under 17 and getByVal(17)
     * returns MACAO.
     */
    static Map<Integer, AllIdNoTypeEnum> valueItems = Maps.newHashMap();
    static {
        for (AllIdNoTypeEnum ainte : AllIdNoTypeEnum.values()) {
            items.put(ainte.name(), ainte);
            valueItems.put(ainte.val(), ainte);
        }
    }

    public static boolean valid(String type) {
        // A blank or null type passes as valid; only a non-blank name that matches no constant
        // fails.
        if (StringUtils.isBlank(type)) {
            return true;
        }
        return items.containsKey(type);
    }

    public static List<AllIdNoTypeEnum> personIdNoTypes() {
        return Lists.newArrayList(MAINLAND, HONGKONG, MACAO, TAIWAN, PASSPORT, OTHER);
    }

    public static List<AllIdNoTypeEnum> orgCodeTypes() {
        return Lists.newArrayList(MERGE, REGCODE, OTHER);
    }

    public static AllIdNoTypeEnum getByVal(Integer val) {
        // Unknown or null codes fall back to OTHER rather than null.
        return valueItems.getOrDefault(val, OTHER);
    }
    public static AllIdNoTypeEnum getByName(String name) {
        return items.get(name);
    }
}
