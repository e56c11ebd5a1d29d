/*
 * Contract for a cipher. It is initialised with a Key or raw key bytes, and init returns the
 * provider so calls can chain. It then encrypts or decrypts byte arrays, optionally reporting to a
 * CipherProgress callback.
 */
package com.valvotra.esign.paas.esign.utils.security.cipher.impl;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.security.cipher.CipherProgress;

import java.security.Key;

public interface ICipherProvider {

    ICipherProvider init(Key key) throws SuperException;

    ICipherProvider init(byte[] key) throws SuperException;

    byte[] encrypt(byte[] sourceDigest) throws SuperException;

    /**
     * Same as the one-argument form, with a callback that receives a total and an offset.
     */
    byte[] encrypt(byte[] sourceDigest, CipherProgress cipherProgress) throws SuperException;

    /**
     * 
     * @param destSourceDigest
     *            数字摘要
     */
    byte[] decrypt(byte[] destSourceDigest) throws SuperException;

    byte[] decrypt(byte[] destSourceDigest, CipherProgress cipherProgress) throws SuperException;
}
