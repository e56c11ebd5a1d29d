/*
 * Lists personal seal shapes, each pairing a personal seal template with a font, and exposes two
 * views of each shape: the personal template itself and the matching general seal template
 * constant.
 */
package com.valvotra.esign.paas.tech.enums;

import com.valvotra.esign.paas.esign.utils.constant.type.Template;
import com.google.common.collect.Maps;
import com.valvotra.esign.paas.sdk.seal.PersonalSealTemplate;
import org.apache.commons.lang.StringUtils;

import java.util.Map;

public enum PersonTemplateType implements ITemplateType {

    SQUARE(PersonalSealTemplate.SQUARE, "simsun"),

    RECTANGLE(PersonalSealTemplate.RECTANGLE, "simsun"),

    BORDERLESS(PersonalSealTemplate.BORDERLESS, "simfang");

    private PersonalSealTemplate template;
    private String fontName;

    PersonTemplateType(PersonalSealTemplate template, String fontName) {
        this.template = template;
        this.fontName = fontName;
    }

    static Map<String, PersonTemplateType> items = Maps.newHashMap();
    static {
        for (PersonTemplateType type : PersonTemplateType.values()) {
            items.put(type.name(), type);
        }
    }

    @Override
    public Template template() {
        // Maps each constant to the general template of the same shape; a new constant needs its
        // own case here, or template() returns null.
        switch (this) {
            case SQUARE: return Template.SQUARE;
            case RECTANGLE: return Template.RECTANGLE;
            case BORDERLESS: return Template.BORDERLESS;
            default: return null;
        }
    }

    public String getFontName() {
        return fontName;
    }

    public PersonalSealTemplate templateType() {
        return this.template;
    }

    public static boolean valid(String type) {
        // Blank names are accepted, although getByName still returns null for them.
        if (StringUtils.isBlank(type)) {
            return true;
        }
        return items.containsKey(type);
    }

    public static PersonTemplateType getByName(String type) {
        return items.get(type);
    }
}
