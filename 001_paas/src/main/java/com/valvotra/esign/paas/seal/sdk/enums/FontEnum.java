package com.valvotra.esign.paas.seal.sdk.enums;

/**
 * 印章字体，code 为 fonts 目录下的字体文件名（不含 .ttf）
 *
 */
public enum FontEnum {

    /**
     * 宋体
     */
    SONG("simsun"),

    /**
     * 仿宋
     */
    F_SONG("simfang");

    private final String code;

    FontEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
