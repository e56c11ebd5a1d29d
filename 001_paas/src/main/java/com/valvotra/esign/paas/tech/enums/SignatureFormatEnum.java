/*
 * Maps the integer codes 1 and 7 to the PKCS1 and PKCS7 signature formats and back.
 */
package com.valvotra.esign.paas.tech.enums;

/**
 * 签名格式
 */
public enum SignatureFormatEnum {
    PKCS1(1),
    PKCS7(7);

    private Integer type;

    SignatureFormatEnum(Integer type) {
        this.type = type;
    }

    /**
     * Scans every constant and compares codes with equals. A null or unknown code, such as 3,
     * throws IllegalArgumentException instead of returning null.
     */
    public static SignatureFormatEnum getByType(Integer type) {
        for (SignatureFormatEnum item : SignatureFormatEnum.values()) {
            if (item.getType().equals(type)) {
                return item;
            }
        }
        throw new IllegalArgumentException("无效的签名格式类型: " + type);
    }

    public Integer getType() {
        return type;
    }
}
