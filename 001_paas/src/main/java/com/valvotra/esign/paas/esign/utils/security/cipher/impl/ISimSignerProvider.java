package com.valvotra.esign.paas.esign.utils.security.cipher.impl;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;

/**
 * TODO 签名解决方案<br>
 * 
 */
public interface ISimSignerProvider {

    /**
     * 私钥签需要
     * 
     * @param priKey
     *            私钥
     */
    ISimSignerProvider init(String priKey) throws SuperException;

    /**
     * 公钥验签需要
     * 
     * @param pubKey
     *            二进制公钥
     */
    ISimSignerProvider init(byte[] pubKey) throws SuperException;

    /**
     * 由私钥进行签名
     */
    byte[] sign(byte[] sourceDigest) throws SuperException;

    /**
     * 由公钥进行验签
     */
    boolean verify(byte[] srcSourceDigest, byte[] destSourceDigest) throws SuperException;
}
