/*
 * Derives a keystream from an elliptic-curve shared point with SM3, XORs it over data and hashes
 * the plaintext into a MAC. createSharedPoint (returning the ephemeral public point) or
 * initWithKey must run first; both set sharedPoint and call initState, which seeds kdfBase with x
 * || y and macDigest with x. encrypt hashes before XOR and decrypt after, so both sides feed
 * plaintext to the MAC. finish appends y, writes the MAC and calls initState again, restarting the
 * keystream at counter 1.
 */
package com.valvotra.esign.paas;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;

import com.valvotra.esign.paas.ec.CodecUtil;

/**
 * Sm2KDF cipher.
 */
public class Sm2KdfCipher {
    /**
     * Block counter, starting at 1 and hashed as four big-endian bytes.
     */
    private int counter = 1;
    private ECPoint sharedPoint;
    private Sm3Digest kdfBase;
    private Sm3Digest macDigest;
    /**
     * One 32-byte SM3 output of keystream; keyIndex is the next unused byte in it.
     */
    private byte[] key = new byte[32];
    private byte keyIndex = 0;

    private void initState() {
        kdfBase = new Sm3Digest();
        macDigest = new Sm3Digest();
        byte[] x =
                CodecUtil.toBytes(sharedPoint.normalize().getAffineXCoord().toBigInteger());
        // kdfBase is never finalised; nextKeyBlock copies it, so x || y is hashed once and reused
        // for every block.
        kdfBase.update(x, 0, x.length);
        // The MAC gets only x here; finish adds y after the data, giving SM3(x || plaintext || y).
        macDigest.update(x, 0, x.length);
        byte[] y =
                CodecUtil.toBytes(sharedPoint.normalize().getAffineYCoord().toBigInteger());
        kdfBase.update(y, 0, y.length);
        counter = 1;
        // The first block is filled at once, so keyIndex 0 is ready and counter moves to 2.
        nextKeyBlock();
    }

    private void nextKeyBlock() {
        // Block i = SM3(x || y || counter); e.g. counter 1 appends 00 00 00 01.
        Sm3Digest k = new Sm3Digest(kdfBase);
        k.update( (byte) ( (counter >> 24) & 0xff));
        k.update( (byte) ( (counter >> 16) & 0xff));
        k.update( (byte) ( (counter >> 8) & 0xff));
        k.update( (byte) (counter & 0xff));
        k.doFinal(key, 0);
        keyIndex = 0;
        counter++;
    }

    /**
     * 通过对方的公钥与新生成的临时密钥对计算共享点，并初始化KDF与MAC计算对象。
     *
     * @param domain 椭圆曲线参数
     * @param peerPublicKey 对方公钥
     * @return 临时公钥
     */
    public ECPoint createSharedPoint(Sm2Curve domain, ECPoint peerPublicKey) {
        // 生成临时密钥对
        AsymmetricCipherKeyPair sKey = domain.keyPairGenerator.generateKeyPair();
        // 临时私钥
        ECPrivateKeyParameters sPrivKey = (ECPrivateKeyParameters) sKey.getPrivate();
        // 临时公钥
        ECPublicKeyParameters sPubKey = (ECPublicKeyParameters) sKey.getPublic();
        // d
        final BigInteger d = sPrivKey.getD();
        // qPoint
        final ECPoint qPoint = sPubKey.getQ();
        // 计算共享点
        sharedPoint = peerPublicKey.multiply(d);
        // 初始化KDF与MAC计算对象。
        this.initState();
        // Only the ephemeral public point is returned and d is dropped after use; the other side
        // needs that point and its own private key for initWithKey.
        return qPoint;
    }

    /**
     * 加密。
     *
     * @param data 要加密的数据。
     */
    public void encrypt(byte[] data) {
        macDigest.update(data, 0, data.length);
        for (int i = 0; i < data.length; i++) {
            // A new block is made only when the current one is used up, so the keystream position
            // carries across calls; e.g. encrypting 20 bytes and then 20 more uses 32 bytes of
            // block 1 and 8 of block 2.
            if (keyIndex == key.length) {
                nextKeyBlock();
            }
            data[i] ^= key[keyIndex++];
        }
    }

    /**
     * 通过共享点初始化。
     *
     * @param d 内部私钥d
     * @param pb 外部公钥Pb
     */
    public void initWithKey(BigInteger d, ECPoint pb) {
        sharedPoint = pb.multiply(d);
        this.initState();
    }

    /**
     * 解密
     *
     * @param data 要解密的数据。
     */
    public void decrypt(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            if (keyIndex == key.length) {
                nextKeyBlock();
            }
            data[i] ^= key[keyIndex++];
        }
        // The MAC is updated after XOR, so it covers the recovered plaintext, as encrypt's does.
        macDigest.update(data, 0, data.length);
    }

    /**
     * 加密解密的输出结束后，计算MAC值。
     *
     * @param mac 计算得到的MAC。
     */
    public void finish(byte[] mac) {
        byte[] y = CodecUtil.toBytes(sharedPoint.normalize().getAffineYCoord().toBigInteger());
        macDigest.update(y, 0, y.length);
        macDigest.doFinal(mac, 0);
        // Re-initialising resets counter to 1, so a later message starts again at the same
        // keystream block.
        this.initState();
    }
}
