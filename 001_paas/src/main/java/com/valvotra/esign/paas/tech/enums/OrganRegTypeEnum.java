/*
 * Lists company registration number types with their numeric codes and validates a type given by
 * constant name.
 */
package com.valvotra.esign.paas.tech.enums;

import com.google.common.collect.Maps;
import org.apache.commons.lang.StringUtils;

import java.util.Map;

public enum OrganRegTypeEnum {
    MERGE(11),
    REGCODE(12),
    OTHER(23),
    ;

    private int val;

    OrganRegTypeEnum(int val) {
        this.val = val;
    }

    public int val() {
        return val;
    }

    static Map<String, OrganRegTypeEnum> items = Maps.newHashMap();
    static {
        for (OrganRegTypeEnum orte : OrganRegTypeEnum.values()) {
            items.put(orte.name(), orte);
        }
    }

    public static boolean valid(String type) {
        // Blank or null names pass; any other name must match a constant name exactly, so "merge"
        // fails.
        if (StringUtils.isBlank(type)) {
            return true;
        }
        return items.containsKey(type);
    }
}
