package com.valvotra.esign.paas.tech.enums;

/**
 * 签署人签名方式
 */
public enum SignWayEnum {

    /**
     * 通过意愿ID和授权ID签署
     */
    AUTH_SIGN
}
