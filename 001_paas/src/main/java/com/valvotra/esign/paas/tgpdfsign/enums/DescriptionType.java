/*
 * Maps integer codes to how a description is shown, 1 for text and 2 for image.
 */
package com.valvotra.esign.paas.tgpdfsign.enums;

/**
 * 展示描述的类型
 */
public enum  DescriptionType {
    TEXT(1),

    IMAGE(2);

    private int type;

    private DescriptionType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static DescriptionType getType(int type){
        for (DescriptionType sd : DescriptionType.values()) {
            if (sd.getType() == type) {
                return sd;
            }
        }
        // Unknown codes fall back to TEXT, so this lookup never returns null.
        return TEXT;
    }
}
