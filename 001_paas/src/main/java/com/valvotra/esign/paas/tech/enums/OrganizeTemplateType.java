/*
 * Lists the company seal shapes that can be chosen, each pairing a seal template constant with the
 * font used to draw it, and resolves names to shapes through a static map.
 */
package com.valvotra.esign.paas.tech.enums;

import com.valvotra.esign.paas.esign.utils.constant.type.Template;
import com.google.common.collect.Maps;
import org.apache.commons.lang.StringUtils;

import java.util.Map;

/**
 * @description: 企业签章可选类型
 */
public enum OrganizeTemplateType implements ITemplateType{

    STAR(Template.STAR, "simsun"),

    OVAL(Template.OVAL, "simsun"),

    DEDICATED(Template.DEDICATED, "simsun");

    /**
     * Must stay above the static block, because static initialisers run in text order and the
     * block would otherwise find this map null.
     */
    static Map<String, OrganizeTemplateType> items = Maps.newHashMap();
    static {
        for (OrganizeTemplateType type : OrganizeTemplateType.values()) {
            items.put(type.name(), type);
        }
    }

    private Template template;
    private String fontName;

    OrganizeTemplateType(Template template, String fontName) {
        this.template = template;
        this.fontName = fontName;
    }

    @Override
    public Template template() {
        return this.template;
    }

    public String getFontName() {
        return fontName;
    }

    public static boolean valid(String type) {
        if (StringUtils.isBlank(type)) {
            return true;
        }
        return items.containsKey(type);
    }

    public static OrganizeTemplateType getByName(String type) {
        return items.get(type);
    }

}
