package com.valvotra.esign.paas.seal.sdk.enums;

/**
 * 可加载的字体，fontName 为 fonts 目录下的字体文件名（不含 .ttf）
 *
 */
public enum FontLoader {

    /**
     * 宋体
     */
    SIMSUN("simsun"),

    /**
     * 仿宋
     */
    SIMFANG("simfang");

    private final String fontName;

    FontLoader(String fontName) {
        this.fontName = fontName;
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * Matches the font name case-insensitively; an unknown or null name gives SIMSUN.
     */
    public static FontLoader from(String fontName) {
        for (FontLoader loader : values()) {
            if (loader.fontName.equalsIgnoreCase(fontName)) {
                return loader;
            }
        }
        return SIMSUN;
    }
}
