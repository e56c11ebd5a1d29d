/*
 * Names the seal formats, Base64 image and national-standard seal, and parses a format name
 * case-insensitively by upper-casing it before the map lookup.
 */
package com.valvotra.esign.paas.tech.enums;

import com.google.common.collect.Maps;
import org.apache.commons.lang.StringUtils;

import java.util.Map;

public enum  SealSpecEnum {
    IMAGE("印章Base64"),
    GB_SEAL("国标印章")
    ;

    private String desc;

    SealSpecEnum  (String desc) {
        this.desc = desc;
    }

    public String desc() {
        return desc;
    }

    static Map<String, SealSpecEnum> items = Maps.newHashMap();
    static {
        for (SealSpecEnum sse : SealSpecEnum.values()) {
            items.put(sse.name(), sse);
        }
    }

    public static SealSpecEnum of(String sealSpec) {
        if (StringUtils.isBlank(sealSpec)) {
            // Blank falls back to IMAGE, and so does any unknown name, e.g. "gb_seal" gives
            // GB_SEAL and "png" gives IMAGE.
            return IMAGE;
        }
        return items.getOrDefault(sealSpec.toUpperCase(), IMAGE);
    }

    public static boolean valid(String sealSpec) {
        if (StringUtils.isBlank(sealSpec)) {
            // Unlike of, blank input is invalid here.
            return false;
        }
        return items.containsKey(sealSpec.toUpperCase());
    }
}
