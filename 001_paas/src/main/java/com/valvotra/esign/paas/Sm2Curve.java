/*
 * Builds an SM2-style prime-field curve from hex parameters and uses it to generate key pairs,
 * decode public keys, hash identity and curve data with SM3, and create and check (r, s)
 * signatures. The constructor parses the parameters and builds the Bouncy Castle curve, the base
 * point, the domain parameters and a key pair generator. Every method reads that state, so it must
 * run first. fieldPrime and curve are static and each constructor overwrites them, so all
 * instances share them, and decodePublicKey reads the static curve. sign takes e straight from the
 * caller's bytes. verifyDigest derives e by hashing the given digest followed by the raw bytes.
 * computeSignatureValue stores the recomputed r in the caller's SignatureValues for comparison.
 */
package com.valvotra.esign.paas;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

import com.valvotra.esign.paas.ec.ByteArrayUtil;
import com.valvotra.esign.paas.ec.CodecUtil;
import com.valvotra.esign.paas.ec.KeyPairData;
import com.valvotra.esign.paas.ec.SignatureValues;
import com.valvotra.esign.paas.ec.Sm2PublicKey;

public class Sm2Curve {
    /**
     * Returns a new instance on every call, so each call parses all parameters again and builds a
     * new key pair generator with its own SecureRandom; nothing is cached here.
     */
    public static Sm2Curve getInstance() {
        return new Sm2Curve();
    }
    public final static String[] sm2HexConstants = {
            "8542D69E4C044F18E8B92435BF6FF7DE457283915C45517D722EDB8B08F1DFC3",
            "787968B4FA32C3FD2417842E73BBFEFF2F3C848B6831D7E0EC65228B3937E498",
            "63E4C6D3B23B0C849CF84241484BFE48F61D59A5B16BA06E6E12D1DA27C5249A",
            "8542D69E4C044F18E8B92435BF6FF7DD297720630485628D5AE74EE7C32E79B7",
            "421DEBD61B62EAB6746434EBC3CC315E32220B3BADD50BDC4C4E6C147FEDD43D",
            "0680512BCBB42C07D47349D2153B70C4E5D7FDFCBFA36EA1A85841B9E46E09A2"
    };
    /**
     * 最高位掩码，通过位长度的剩余比特的低位设置置位来取得。
     */
    private static final byte lowBitMasks[] = {(byte) 0xFF, 0x7F, 0x3F, 0x1F, 0x0F, 0x07, 0x03, 0x01};

    /**
     * Fp域字节长度。
     */
    public int fieldByteLength;
    /**
     * 曲线参数的十六进制表示，依次为p、a、b、n、Gx、Gy。
     */
    public static String curveParamsHex[] = {
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF",
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC",
            "28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93",
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123",
            "32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7",
            "BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0"
    };


    /**
     * 参数描述 
     * 
     * 	一个有限域Fp上的椭圆曲线E的一些参数由T= ( Fp, a, b, G, n, h )  
     *	Fp：由椭圆曲线所定义的有限域的规模。当选择参数时, 应确保p是奇素数。
     *	a, b：有限域Fp中的两个元素定义有限域Fp上的椭圆曲线E: y2 = x3 + ax + b（特征大于3)。
     *	G：点G =(xG , yG )为生成点，满足[n]G=0。
     *	n：点G的阶(也就是对于n是满足[n]G=O的最小整数)。
     *	h：椭圆曲线群基点G的余因子，h=#E(Fp)/n。
     */

    /**
     * 定义椭圆曲线的两个元素的有限域的规模P。
     */
    public static BigInteger fieldPrime;
    /**
     * 参数c，即椭圆曲线上y2=x3+ax+b的a，一般用参数a表示。
     */
    public final BigInteger curveA;
    /**
     * 参数d，即椭圆曲线上y2=x3+ax+b的b。
     */
    public final BigInteger curveB;
    /**
     * 椭圆曲线群G阶数n，私钥数据必须大于0且小于曲线阶数。
     */
    public final BigInteger curveOrder;
    /**
     * 椭圆曲线群基点G的x坐标。并非所有椭圆曲线都包含G，G是特殊选定的点。
     */
    public final BigInteger basePointX;
    /**
     * 椭圆曲线群基点G的y坐标。并非所有椭圆曲线都包含G，G是特殊选定的点。
     */
    public final BigInteger basePointY;
    /**
     * 椭圆曲线。
     */
    public static ECCurve curve;
    /**
     * 椭圆曲线基点G。并非所有椭圆曲线都包含G，G是特殊选定的点。
     */
    public final ECPoint basePoint;
    /**
     * 椭圆曲线参数。
     */
    public final ECDomainParameters domainParams;
    /**
     * 椭圆曲线密钥对生成生成器。
     */
    public final ECKeyPairGenerator keyPairGenerator;
    /**
     * 椭圆曲线基点G的x坐标。并非所有椭圆曲线都包含G，G是特殊选定的点。
     */
    public final ECFieldElement basePointXField;
    /**
     * 椭圆曲线基点G的y坐标。并非所有椭圆曲线都包含G，G是特殊选定的点。
     */
    public final ECFieldElement basePointYField;

    /**
     * 初始化Sm2椭圆曲线参数。
     */
    public Sm2Curve() {

        // Init curve parameters.
        fieldPrime = new BigInteger(curveParamsHex[0], 16);
        // Each value is parsed as unsigned base-16, so it is never negative; indexes 1 to 5 must
        // keep the order in which curveParamsHex lists a, b, n, Gx and Gy.
        curveA = new BigInteger(curveParamsHex[1], 16);
        curveB = new BigInteger(curveParamsHex[2], 16);
        curveOrder = new BigInteger(curveParamsHex[3], 16);
        basePointX = new BigInteger(curveParamsHex[4], 16);
        basePointY = new BigInteger(curveParamsHex[5], 16);
        // curve and fieldPrime are static, so this assignment replaces the curve seen by every
        // instance and by decodePublicKey; the this. prefix still reaches the static field.
        curve = new ECCurve.Fp(this.fieldPrime, this.curveA, this.curveB);
        // Field-element forms of G's coordinates, built on the curve just created so they share
        // its modulus.
        basePointXField = curve.fromBigInteger(this.basePointX);
        basePointYField = curve.fromBigInteger(this.basePointY);
        // The base point is built from the affine coordinates, and domainParams ties it to order n
        // for the key pair generator below.
        basePoint = curve.createPoint(this.basePointX, this.basePointY);
        domainParams = new ECDomainParameters(this.curve, this.basePoint, this.curveOrder);
        // sign and Sm2KdfCipher draw their ephemeral key pairs from this generator, so it must be
        // initialised before either is called.
        ECKeyGenerationParameters kgParams = new ECKeyGenerationParameters(this.domainParams, new SecureRandom());
        this.keyPairGenerator = new ECKeyPairGenerator();
        this.keyPairGenerator.init(kgParams);
        //以字节长度的方式设置椭圆曲线域位长度。
        this.fieldByteLength = (this.fieldPrime.bitLength() + 7) >> 3;
    }

    /**
     * computeZ.
     * 
     * 数字签名的生成算法
     * 
     * 设需要对长度为klen比特的消息M生成数字签名。验证公钥为PA，签名方的可辨别标识为IDa，用户的私钥为dA 。
     * 
     * 其中Z的作用是把IDA并入了签名者的签名计算过程。
     * 
     * 签名包括两个大整数r, s。
     *
     * @param idBytes
     *            idBytes
     * @param publicKeyUncompAffine
     *            publicKeyUncompAffine
     * @return byte[]
     */
    public byte[] computeZ(byte[] idBytes, ECPoint publicKeyUncompAffine) {
        final byte[] out;
        final Sm3Digest md = new Sm3Digest();

        // The identity length is hashed in bits as two big-endian bytes; e.g. a 16-byte id gives
        // 128 = 0x0080, hashed as 0x00 then 0x80. Ids of 8192 bytes or more exceed 16 bits, and
        // only the low two bytes are hashed.
        int bits = (idBytes.length * 8);

        // step 1 byte entryALength = 2
        md.update((byte) ((bits >> 8) & 0xFF));

        // step 1 byte entryALength = 2
        md.update((byte) (bits & 0xFF));

        // step 1 idA
        md.update(idBytes, 0, idBytes.length);

        // Here a, b and the coordinates are encoded with CodecUtil.toBytes, whereas computeDigest
        // hashes the same fields in the same order but pads each one to fieldByteLength with
        // toFixedLength.
        byte[] aBytes = CodecUtil.toBytes(this.curveA);
        // step 2 a
        md.update(aBytes, 0, aBytes.length);

        // step 3 b
        byte[] bBytes = CodecUtil.toBytes(this.curveB);
        md.update(bBytes, 0, bBytes.length);

        // step 4 g point x
        byte[] gxBytes = CodecUtil.toBytes(this.basePointX);
        md.update(gxBytes, 0, gxBytes.length);

        // step 4 g point y
        byte[] gyBytes = CodecUtil.toBytes(this.basePointY);
        md.update(gyBytes, 0, gyBytes.length);

        // step 5 q point x
        byte[] qxBytes = CodecUtil.toBytes(publicKeyUncompAffine.normalize().getAffineXCoord().toBigInteger());
        // normalize puts the public point into affine form before x and y are read, so a point
        // given in projective coordinates hashes the same as its affine form.
        md.update(qxBytes, 0, qxBytes.length);

        // step 5 q point y
        byte[] qyBytes = CodecUtil.toBytes(publicKeyUncompAffine.normalize().getAffineYCoord().toBigInteger());
        md.update(qyBytes, 0, qyBytes.length);

        // The output buffer is sized by getDigestSize, so the result is exactly one SM3 digest.
        out = new byte[md.getDigestSize()];
        md.doFinal(out, 0);
        return out;
    }

    /**
     * 生成椭圆曲线公私钥对。根据私钥生成公钥。
     * 
     * @return 椭圆曲线私钥与公钥。
     */
    public KeyPairData generateKeyPair() {
        BigInteger privateKey;

        // Example with a 256-bit order: byteLength = (256 + 7) >> 3 = 32 and xBits = 32 * 8 - 256
        // = 0, so lowBitMasks[0] = 0xFF keeps the first byte whole; a 255-bit order gives xBits =
        // 1 and mask 0x7F, clearing the top bit so the draw has at most 255 bits.
        final int maxLength = this.curveOrder.bitLength();
        final int byteLength = (maxLength + 7) >> 3;
        final int xBits = (byteLength << 3) - maxLength;

        // Rejection sampling: the loop repeats while the value is 0 or at least n - 1, so an
        // accepted private key lies in [1, n - 2]; the public key is then [d]G.
        do {
            // 生成随机数字节列表。保证私钥位数字不超过曲线阶数位数字
            byte[] bytes = ByteArrayUtil.randomBytes(byteLength);
            // 首字节添加低位掩码
            bytes[0] &= lowBitMasks[xBits];
            // 生成随机数字
            privateKey = new BigInteger(1, bytes);
            // 直到随机出 合适的私钥
        } while (privateKey.compareTo(BigInteger.ZERO) <= 0
                || privateKey.compareTo(this.curveOrder.subtract(BigInteger.ONE)) >= 0);
        // 根据私钥生成公钥
        return new KeyPairData(privateKey, this.basePoint.multiply(privateKey));
    }

    /**
     * 公钥解码。
     * 
     * @param publicKeyData
     *            publicKeyData
     * @return 公钥解码。
     */
    public Sm2PublicKey decodePublicKey(byte[] publicKeyData) {
        // 公钥x坐标。
        byte[] xBytes = new byte[32];
        // 公钥y坐标。
        byte[] yBytes = new byte[32];
        // 拷贝x坐标数据。首个字节为解码标记，跳过。
        System.arraycopy(publicKeyData, 1, xBytes, 0, 32);
        // 拷贝y坐标数据。
        System.arraycopy(publicKeyData, 33, yBytes, 0, 32);
        // 公钥x坐标。正数。
        BigInteger x = new BigInteger(1, xBytes);
        // 公钥y坐标。
        BigInteger y = new BigInteger(1, yBytes);
        // 根据椭圆曲线、公钥坐标生成公钥点。
        ECPoint fp = Sm2Curve.curve.createPoint(x, y);
        // 返回公钥。
        return new Sm2PublicKey(fp);
    }

    /**
     * Sm2椭圆曲线私钥生成数字签名。
     *
     * @param digest     digest
     * @param privatekey             椭圆曲线私钥。
     * @param publicKeyUncompAffine publicKeyUncompAffine
     * @param signatureValues signatureValues
     */
    public void sign(final byte[] digest,
                     final BigInteger privatekey,
                     final ECPoint publicKeyUncompAffine,
                     final SignatureValues signatureValues) {
        // The digest bytes are read as an unsigned big-endian integer e and nothing is hashed
        // here, so whatever bytes the caller passes are signed as e.
        BigInteger e = new BigInteger(1, digest);
        BigInteger k = null;
        BigInteger r = null;
        BigInteger s = null;
        // r = (e + x1) mod n, where x1 is the affine x of [k]G. The inner loop redraws k when r is
        // 0 or r + k = n, and the outer loop redraws when s is 0, so a returned r and s are both
        // non-zero.
        do {
            do {
                // 生成随机密钥对，其私钥作为随机数k
                AsymmetricCipherKeyPair sKey = this.keyPairGenerator.generateKeyPair();
                // 随机私钥
                ECPrivateKeyParameters sPrivKey = (ECPrivateKeyParameters) sKey.getPrivate();
                // Each attempt takes k from a newly generated key pair and discards its public
                // half, so every retry uses a new ephemeral scalar.
                k = sPrivKey.getD();
                // 计算椭圆曲线点(x1,y1)=[k]G
                r = e.add(this.basePoint.multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(this.curveOrder);
                // 若r=0或r+k=n,则重新选定随机数
            } while (r.equals(BigInteger.ZERO) || r.add(k).equals(this.curveOrder));
            // 计算s=((1+dA)^-1(k-rdA))mod(N)
            BigInteger da1 =
                    privatekey.add(BigInteger.ONE).modInverse(this.curveOrder);

            // BigInteger.mod always returns a value in [0, n - 1], so k1 stays non-negative even
            // when r * dA exceeds k.
            BigInteger k1 = k.subtract(r.multiply(privatekey)).mod(this.curveOrder);

            // modInverse above throws ArithmeticException when 1 + dA has no inverse mod n; keys
            // from generateKeyPair are at most n - 2, so for them dA + 1 is never n.
            s = da1.multiply(k1).mod(this.curveOrder);
            // 若s=0,则重新选择随机数
        } while (s.equals(BigInteger.ZERO));
        // r and s are written only after both loops exit, into the caller's SignatureValues, so a
        // thrown exception leaves the object's earlier values untouched.
        signatureValues.r = r;
        signatureValues.s = s;
    }

    /**
     * computeSignatureValue.
     *
     * @param digest      digest
     * @param publicKey   publicKey
     * @param r           r
     * @param s           s
     * @param sigValue    sigValue
     */
    public void computeSignatureValue(final byte[] digest,
                                      final ECPoint publicKey,
                                      final BigInteger r,
                                      final BigInteger s,
                                      final SignatureValues sigValue) {
        // computedR is cleared first so that every early return leaves null, and r.equals(null) is
        // false, which callers read as a failed check.
        sigValue.computedR = null;

        // 验证r、s范围，均应位于[1, n-1]
        if (r.signum() <= 0 || r.compareTo(this.curveOrder) >= 0
                || s.signum() <= 0 || s.compareTo(this.curveOrder) >= 0) {
            return;
        }

        // The digest is read as an unsigned integer without further hashing, matching how sign
        // turns its digest into e.
        final BigInteger h = new BigInteger(1, digest);

        // t = (r + s) mod n is 0 exactly when s = n - r, and that case is rejected with computedR
        // still null.
        final BigInteger t = r.add(s).mod(this.curveOrder);
        if (t.equals(BigInteger.ZERO)) {
            return;
        }

        // [s]G + [t]PA yields the point whose affine x, added to h mod n, reproduces r for a
        // signature made by sign with the same digest.
        final ECPoint x1y1 = this.basePoint.multiply(s);
        final ECPoint x2y2 = publicKey.multiply(t);

        final ECPoint sumY = x1y1.add(x2y2);
        final BigInteger sumX = sumY.normalize().getAffineXCoord().toBigInteger();

        sigValue.computedR = h.add(sumX).mod(this.curveOrder);
    }

    /**
     * fieldElementBytes.
     *
     * @param value value
     * @return byte[]
     */
    public byte[] fieldElementBytes(final ECFieldElement value) {
        // Field elements use the same fixed-width encoding as integers, so each coordinate takes
        // exactly fieldByteLength bytes.
        return toFixedLength(value.toBigInteger());
    }

    /**
     * toFixedLength.
     *
     * @param value value
     * @return byte[]
     */
    public byte[] toFixedLength(final BigInteger value) {
        // The byte form is forced to fieldByteLength bytes in one of the three branches below.
        final byte[] bytes = ByteArrayUtil.asUnsignedByteArray(value);

        // Longer arrays keep only the trailing fieldByteLength bytes and drop the high-order ones;
        // e.g. a 33-byte array keeps bytes 1 to 32.
        if (bytes.length > this.fieldByteLength) {
            final byte[] tmp = new byte[this.fieldByteLength];
            System.arraycopy(bytes, bytes.length - this.fieldByteLength, tmp, 0, this.fieldByteLength);
            return tmp;
        }

        // Shorter arrays are left-padded with zero bytes, which keeps the numeric value; e.g. a
        // 31-byte value is copied to offset 1 of a 32-byte array.
        if (bytes.length < this.fieldByteLength) {
            final byte[] tmp = new byte[this.fieldByteLength];
            System.arraycopy(bytes, 0, tmp, this.fieldByteLength - bytes.length, bytes.length);
            return tmp;
        }

        // An array that is already the exact length is returned without a copy.
        return bytes;
    }

    /**
     * computeDigest.
     *
     * @param dataBytes dataBytes
     * @param publicKeyUncompAffine publicKeyUncompAffine
     * @return byte[]
     * @throws Throwable Throwable
     */
    public byte[] computeDigest(final byte[] dataBytes, final ECPoint publicKeyUncompAffine) throws Throwable {
        final Sm3Digest md = new Sm3Digest();

        // Bit length again goes in as two bytes, so only its low 16 bits count; e.g. 32 bytes
        // gives 256 = 0x0100, hashed as 0x01, 0x00.
        int bits = dataBytes.length << 3;

        md.update((byte) ((bits >> 8) & 0xFF));
        md.update((byte) (bits & 0xFF));

        // dataBytes takes the place of the identity here; a, b, G and the public key follow, each
        // exactly fieldByteLength bytes wide.
        md.update(dataBytes);
        md.update(toFixedLength(this.curveA));
        md.update(toFixedLength(this.curveB));

        md.update(toFixedLength(this.basePointX));
        md.update(toFixedLength(this.basePointY));

        md.update(fieldElementBytes(publicKeyUncompAffine.normalize().getAffineXCoord()));
        md.update(fieldElementBytes(publicKeyUncompAffine.normalize().getAffineYCoord()));

        return md.doFinal();
    }

    /**
     * verify.
     *
     * @param dataBytes dataBytes
     * @param raw       raw
     * @param publicKeyUncompAffine publicKeyUncompAffine
     * @param sigBytes  sigBytes
     * @return boolean
     * @throws Throwable Throwable
     */
    public boolean verify(final byte[] dataBytes, final byte[] raw, final ECPoint publicKeyUncompAffine,
                          final byte[] sigBytes) throws Throwable {
        // The hash over dataBytes, the curve and the key becomes the prefix digest, and
        // verifyDigest hashes it again together with all of raw to get e.
        final byte[] rawDigest = computeDigest(dataBytes, publicKeyUncompAffine);
        return verifyDigest(raw, 0, raw.length, rawDigest, publicKeyUncompAffine, sigBytes);
    }

    /**
     * hash用SM3方法，byte[] digest应长32字节。签名的两个分量的长度都为域的字节长度。
     *
     * @param raw        raw
     * @param offset     offset
     * @param len        len
     * @param digest     digest
     * @param publicKeyUncompAffine publicKeyUncompAffine
     * @param sigBytes   sigBytes
     * @return boolean
     * @throws Throwable Throwable
     */
    public boolean verifyDigest(final byte[] raw,
                                final int offset,
                                final int len,
                                final byte[] digest,
                                final ECPoint publicKeyUncompAffine,
                                final byte[] sigBytes) throws Throwable {
        // 验证签名长度正确
        if (sigBytes.length != (this.fieldByteLength << 1)) {
            // The signature must be r followed by s, each fieldByteLength bytes; e.g. a 32-byte
            // field requires exactly 64 bytes.
            return false;
        }

        // 验证hash值长度，hash用SM3方法，byte[] digest应长32字节
        if (digest.length != 32) {
            // The prefix digest must be one SM3 output; any other length fails before any curve
            // arithmetic is done.
            return false;
        }

        // 签名的两个分量的长度都为域的字节长度。
        final BigInteger r = new BigInteger(1, Arrays.copyOfRange(sigBytes, 0, this.fieldByteLength));
        // 验证r范围
        if (!(r.compareTo(BigInteger.ZERO) == 1 && r.compareTo(this.curveOrder) == -1)) {
            // compareTo returns -1, 0 or 1, so this accepts only r in [1, n - 1].
            return false;
        }

        // s is taken from the second half of sigBytes and must meet the same [1, n - 1] range.
        final BigInteger s = new BigInteger(1, Arrays.copyOfRange(sigBytes, this.fieldByteLength, (this.fieldByteLength << 1)));

        // 验证s范围
        if (!(s.compareTo(BigInteger.ZERO) == 1 && s.compareTo(this.curveOrder) == -1)) {
            return false;
        }

        // e = SM3(digest || raw[offset, offset + len)); the signer must hash the same way, or ckR
        // cannot match r.
        final Sm3Digest md = new Sm3Digest();
        md.update(digest);
        md.update(raw, offset, len);

        final byte[] digestX = md.doFinal();

        final BigInteger e = new BigInteger(1, digestX);

        // If t = (r + s) mod n is 0, the check fails at once.
        final BigInteger t = r.add(s).mod(this.curveOrder);
        if (t.equals(BigInteger.ZERO)) {
            return false;
        }

        final ECPoint x1y1 = this.basePoint.multiply(s);
        final ECPoint x2y2 = publicKeyUncompAffine.multiply(t);

        final ECPoint sumY = x1y1.add(x2y2);
        final BigInteger sumX = sumY.normalize().getAffineXCoord().toBigInteger();

        // The signature holds only if (e + x) mod n equals the r read from the signature.
        final BigInteger ckR = e.add(sumX).mod(this.curveOrder);
        return ckR.equals(r);
    }
}
