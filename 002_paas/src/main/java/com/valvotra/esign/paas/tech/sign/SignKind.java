package com.valvotra.esign.paas.tech.sign;

/**
 * 签章策略的种类
 */
public enum SignKind {

    /**
     * 图片签章
     */
    STANDARD,

    /**
     * 授权签署，由服务端签名
     */
    AUTH
}
