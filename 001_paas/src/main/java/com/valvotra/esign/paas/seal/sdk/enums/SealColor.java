package com.valvotra.esign.paas.seal.sdk.enums;

import java.awt.Color;

/**
 * 印章颜色
 *
 */
public enum SealColor {

    RED(new Color(255, 0, 0)),
    BLUE(new Color(0, 0, 255)),
    BLACK(new Color(0, 0, 0)),
    PURPLE(new Color(128, 0, 128));

    private final Color color;

    SealColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    /**
     * The code is the constant name, for example "RED"; an unknown or null code gives null.
     */
    public static SealColor getByCode(String code) {
        for (SealColor sealColor : values()) {
            if (sealColor.name().equals(code)) {
                return sealColor;
            }
        }
        return null;
    }
}
