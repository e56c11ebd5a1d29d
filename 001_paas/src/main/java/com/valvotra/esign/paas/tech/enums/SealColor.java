/*
 * Wraps the seal colours red, blue and black around the shared colour constants, and resolves a
 * colour either from its constant name or from the colour's own string.
 */
package com.valvotra.esign.paas.tech.enums;

import com.valvotra.esign.paas.esign.utils.constant.type.Color;
import com.google.common.collect.Maps;
import org.apache.commons.lang.StringUtils;

import java.util.Map;

/**
 * @description: 章颜色
 */
public enum SealColor {

    RED(Color.RED),
    BLUE(Color.BLUE),
    BLACK(Color.BLACK)
    
    ;

    private Color color;

    SealColor(Color color) {
        this.color = color;
    }

    public Color color() {
        return this.color;
    }

    static Map<String, SealColor> items = Maps.newHashMap();
    static {
        for (SealColor color : SealColor.values()) {
            items.put(color.name(), color);
        }
    }

    public static SealColor from(String desc) {
        for (SealColor color : values()) {
            // Compares each colour's getColor string case-insensitively; null or unmatched input
            // falls through to RED.
            if (color.color.getColor().equalsIgnoreCase(desc)) {
                return color;
            }
        }
        return RED; // 默认红色
    }

    public static boolean valid(String type) {
        // Blank is valid; this check uses constant names, while from uses the colour string.
        if (StringUtils.isBlank(type)) {
            return true;
        }
        return items.containsKey(type);
    }

    public static SealColor getByName(String type) {
        return items.get(type);
    }

}
