/*
 * Wraps seal information together with the maker's certificate, an algorithm identifier and a
 * signature into a four-element DER sequence. A seal is either built from its parts, which fixes
 * the algorithm to SM3 with SM2, or parsed from DER through parse or getInstance. verify
 * re-encodes the seal information in DER and checks the stored signature against it using the
 * stored certificate. The information must therefore re-encode to exactly the bytes the maker
 * signed.
 */
package com.valvotra.esign.paas.gm.seal;

import com.valvotra.esign.paas.SmIdentifier;
import com.valvotra.esign.paas.Sm2SignUtil;
import com.valvotra.esign.paas.gm.exception.SealVerifyException;

import java.util.Base64;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * 电子印章(GB/T 38540 SES_Seal)：印章信息及制章人对它的签名。
 *
 * <pre>
 * SES_Seal ::= SEQUENCE {
 *     eSealInfo   SES_SealInfo,        -- 印章信息
 *     cert        OCTET STRING,        -- 制章人证书
 *     signAlgID   OBJECT IDENTIFIER,   -- 签名算法标识
 *     signedValue BIT STRING           -- 制章人对印章信息DER编码的SM2签名
 * }
 * </pre>
 */
public class SesSeal extends ASN1Object {

    private final SealInfo sealInfo;

    private final ASN1OctetString cert;

    private final ASN1ObjectIdentifier signAlgId;

    private final DERBitString signedValue;

    /**
     * @param sealInfo    印章信息
     * @param cert        制章人证书(DER)
     * @param signedValue 制章人签名值(DER编码的SM2签名)，base64编码
     */
    public SesSeal(SealInfo sealInfo, byte[] cert, String signedValue) {
        this.sealInfo = sealInfo;
        this.cert = new DEROctetString(cert);
        this.signAlgId = SmIdentifier.SM3WithSM2.getAsn1ObjectIdentifier();
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet. The
        // decoded bytes become a bit string with no unused bits.
        this.signedValue = new DERBitString(Base64.getMimeDecoder().decode(signedValue));
    }

    private SesSeal(ASN1Sequence seq) {
        this.sealInfo = SealInfo.getInstance(seq.getObjectAt(0));
        this.cert = ASN1OctetString.getInstance(seq.getObjectAt(1));
        // The parsed algorithm identifier is kept so the seal re-encodes unchanged; verify does
        // not read it.
        this.signAlgId = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(2));
        this.signedValue = DERBitString.getInstance(seq.getObjectAt(3));
    }

    public static SesSeal getInstance(Object obj) {
        if (obj instanceof SesSeal) {
            return (SesSeal) obj;
        }
        return new SesSeal(ASN1Sequence.getInstance(obj));
    }

    /**
     * 解析DER编码的印章。
     *
     * @param encoded 印章数据
     * @return 印章
     */
    public static SesSeal parse(byte[] encoded) {
        // A byte array passed to getInstance goes through ASN1Sequence.getInstance, which parses
        // it and throws IllegalArgumentException on malformed input.
        return getInstance(encoded);
    }

    public SealInfo getSealInfo() {
        return sealInfo;
    }

    /**
     * @return 制章人证书
     */
    public ASN1OctetString getCert() {
        return cert;
    }

    /**
     * 用制章人证书验证其对印章信息的签名。
     *
     * @return 验证通过时为true
     * @throws SealVerifyException 签名不符，或证书、签名值无法解析
     */
    public boolean verify() throws SealVerifyException {
        boolean valid;
        try {
            // Any exception from decoding or verifying is wrapped with its message, and a false
            // result also throws, so the method either returns true or throws.
            valid = Sm2SignUtil.verify(cert.getOctets(), sealInfo.getEncoded(ASN1Encoding.DER),
                    signedValue.getOctets());
        } catch (Exception e) {
            throw new SealVerifyException("印章签名验证失败: " + e.getMessage(), e);
        }
        if (!valid) {
            throw new SealVerifyException("印章签名验证失败");
        }
        return true;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(sealInfo);
        v.add(cert);
        v.add(signAlgId);
        v.add(signedValue);
        return new DERSequence(v);
    }
}
