/*
 * Maps integer codes to a text (1) or image (2) description kind; getType(int) scans the values in
 * order and returns TEXT for any unmatched code, such as 3.
 */
package com.valvotra.tgpdfsign.enums;

/**
 * 描述类型
 */
public enum DescriptionType {
    /**
     * 文字描述
     */
    TEXT(1),
    /**
     * 图片描述
     */
    IMAGE(2);

    private int type;

    DescriptionType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static DescriptionType getType(int type) {
        for (DescriptionType adjustEnum : DescriptionType.values()) {
            if (adjustEnum.getType() == type) {
                return adjustEnum;
            }
        }
        // 默认文字类型
        return DescriptionType.TEXT;
    }
}
