/*
 * Adds a whole-array update and an allocating doFinal to BouncyCastle's SM3 digest. doFinal also
 * resets the state, and the copy constructor forks a partly fed digest so that a shared prefix is
 * hashed only once.
 */
package com.valvotra.esign.paas;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * SM3摘要，基于BouncyCastle的SM3Digest。
 */
public class Sm3Digest extends SM3Digest {

    public Sm3Digest() {
        super();
    }

    /**
     * 复制另一个摘要对象的当前状态。
     *
     * @param t 被复制的摘要对象
     */
    public Sm3Digest(Sm3Digest t) {
        super(t);
    }

    /**
     * @param in 数据
     */
    public void update(byte[] in) {
        update(in, 0, in.length);
    }

    /**
     * @return 摘要值，32字节
     */
    public byte[] doFinal() {
        byte[] out = new byte[getDigestSize()];
        doFinal(out, 0);
        return out;
    }
}
