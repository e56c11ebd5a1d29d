package com.valvotra.esign.paas.tech.enums;

/**
 * 签署人签名方式
 */
public enum SignWayEnum {
    /**
     * 授权签署
     */
    AUTH_SIGN
}
