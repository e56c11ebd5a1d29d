package com.valvotra.esign.paas.tech.enums;

import com.google.common.collect.Maps;
import org.apache.commons.lang.StringUtils;

import java.util.Map;

/**
 * 盖章规则枚举
 */
public enum StampRuleEnum {

    SEAL_NONE(0, "不带 印 / 之印"),
    SEAL_ONE(1, "带‘印’"),
    SEAL_TWO(2, "带’之印‘");

    private Integer code;
    private String desc;

    /**
     * Keyed by name(), not by code, and filled once by the static block below.
     */
    static Map<String, StampRuleEnum> items = Maps.newHashMap();

    static {
        for (StampRuleEnum item : StampRuleEnum.values()) {
            items.put(item.name(), item);
        }
    }

    StampRuleEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * validate user specified name is defined.
     *
     * @param name StampRuleEnum.name()
     * @return valid or invalid.
     */
    public static boolean valid(String name) {
        // A blank name counts as valid, even though getByName returns null for it.
        if (StringUtils.isBlank(name)) {
            return true;
        }
        return items.containsKey(name);
    }

    /**
     * find StampRuleEnum by input name.
     *
     * @param name StampRuleEnum.name()
     * @return found. if not null.
     */
    public static StampRuleEnum getByName(String name) {
        // Exact, case-sensitive name lookup; an unknown or null name returns null.
        return items.get(name);
    }

}
