/*
 * Produces and checks SM2 signatures on the sm2p256v1 curve, with every method sharing one
 * immutable domain built at class load. buildSignHash hashes Z and then the message with SM3,
 * where Z comes from the fixed user id and a public point. sign and verify instead pass the raw
 * message to BouncyCastle's SM2Signer, which builds the Z||M digest itself. toPoint turns a bare
 * point or a DER certificate into the point used by buildSignHash and verify, and decodeSignature
 * splits a DER SEQUENCE(r, s).
 */
package com.valvotra.esign.paas;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

/**
 * SM2签名工具：SM3(Z||M)摘要、签名与验签，基于BouncyCastle的SM2Signer。
 * Z使用默认用户标识"1234567812345678"；签名值为DER编码的SEQUENCE(r, s)。
 */
public final class Sm2SignUtil {

    /**
     * 默认用户标识(GM/T 0009)。
     */
    private static final byte[] USER_ID = "1234567812345678".getBytes();

    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");

    /**
     * The domain carries the curve, base point G, order n and cofactor h, and every key built here
     * is tied to it.
     */
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(
            SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN(), SM2_CURVE.getH());

    private Sm2SignUtil() {
    }

    /**
     * 计算待签名摘要 SM3(Z||M)，Z取自证书中的公钥。
     *
     * @param data 原文M
     * @param cert 签名者证书(DER)
     * @return 摘要值，base64编码
     */
    public static String buildSignHash(byte[] data, byte[] cert) {
        // The cert argument also accepts a bare 65-byte 04||x||y point, since toPoint tries that
        // form first.
        ECPoint publicKey = toPoint(cert);
        Sm3Digest md = new Sm3Digest();
        // Z must enter the digest before the message, because SM3 over M||Z gives a different
        // value.
        md.update(Sm2Curve.getInstance().computeZ(USER_ID, publicKey));
        md.update(data);
        return Base64.getEncoder().encodeToString(md.doFinal());
    }

    /**
     * SM2签名（SM3(Z||M)）。
     *
     * @param privateKey 私钥数据d的大端编码
     * @param data       原文
     * @return DER编码的签名值
     * @throws CryptoException 签名失败
     */
    public static byte[] sign(byte[] privateKey, byte[] data) throws CryptoException {
        SM2Signer signer = new SM2Signer();
        // BigInteger(1, ...) reads the key as unsigned, so a first byte of 0xFF still yields a
        // positive d. The SecureRandom supplies a fresh k, so signing the same data twice gives
        // different signatures.
        signer.init(true, new ParametersWithRandom(
                new ECPrivateKeyParameters(new BigInteger(1, privateKey), DOMAIN), new SecureRandom()));
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    /**
     * SM2验签（SM3(Z||M)）。
     *
     * @param publicKey 公钥：未压缩的公钥点编码 04||x||y，或X.509证书(DER)
     * @param data      原文
     * @param signature DER编码的签名值
     * @return 验签是否通过
     */
    public static boolean verify(byte[] publicKey, byte[] data, byte[] signature) {
        SM2Signer signer = new SM2Signer();
        // Only the point is used here; a certificate's dates and chain are not looked at.
        signer.init(false, new ECPublicKeyParameters(toPoint(publicKey), DOMAIN));
        signer.update(data, 0, data.length);
        // Returns false rather than throwing when r and s do not match.
        return signer.verifySignature(signature);
    }

    /**
     * 解码DER签名值。
     *
     * @param signature DER编码的签名值
     * @return "R"、"S"对应的无符号大端编码
     */
    public static Map<String, byte[]> decodeSignature(byte[] signature) {
        ASN1Sequence seq = ASN1Sequence.getInstance(signature);
        Map<String, byte[]> values = new HashMap<>();
        // Index 0 is r and 1 is s. Leading zero bytes are dropped, so a value below 2^248 comes
        // out shorter than 32 bytes.
        values.put("R", BigIntegers.asUnsignedByteArray(ASN1Integer.getInstance(seq.getObjectAt(0)).getValue()));
        values.put("S", BigIntegers.asUnsignedByteArray(ASN1Integer.getInstance(seq.getObjectAt(1)).getValue()));
        return values;
    }

    /**
     * 公钥点编码(04开头，65字节)直接解码；否则按证书解析并取其公钥。
     */
    private static ECPoint toPoint(byte[] publicKey) {
        byte[] encoded = publicKey;
        // Only exactly 65 bytes starting with 0x04 count as a bare point; any other input,
        // including a 33-byte compressed point, goes to the certificate parser.
        if (publicKey.length != 65 || publicKey[0] != 0x04) {
            encoded = Certificate.getInstance(publicKey).getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
        }
        // decodePoint throws on bytes that are not a point of this curve.
        return DOMAIN.getCurve().decodePoint(encoded);
    }
}
