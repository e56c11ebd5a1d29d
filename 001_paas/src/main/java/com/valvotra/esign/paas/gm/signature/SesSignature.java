/*
 * Combines the to-be-signed data, signer certificate, algorithm identifier, signature and an
 * optional timestamp into the electronic signature DER sequence. Building from parts fixes the
 * algorithm to SM3 with SM2, and getInstance parses by position. A present timestamp is the fifth
 * element, wrapped in explicit context tag 0. Both parsing and encoding apply that tag.
 */
package com.valvotra.esign.paas.gm.signature;

import com.valvotra.esign.paas.SmIdentifier;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * 电子签章(GB/T 38540 SES_Signature)。
 *
 * <pre>
 * SES_Signature ::= SEQUENCE {
 *     toSign         TBS_Sign,                       -- 待签名数据
 *     cert           OCTET STRING,                   -- 签章者证书
 *     signatureAlgID OBJECT IDENTIFIER,              -- 签名算法标识
 *     signature      BIT STRING,                     -- 对toSign的DER编码的签名值
 *     timeStamp      [0] EXPLICIT BIT STRING OPTIONAL -- 对签名值的时间戳
 * }
 * </pre>
 */
public class SesSignature extends ASN1Object {

    private final TbsSign toSign;

    private final ASN1OctetString cert;

    private final ASN1ObjectIdentifier signatureAlgId;

    private final DERBitString signature;

    /**
     * 时间戳，可为null。
     */
    private final DERBitString timeStamp;

    /**
     * @param toSign    待签名数据
     * @param cert      签章者证书(DER)
     * @param signature DER编码的SM2签名值
     * @param timeStamp 时间戳(DER)，可为null
     */
    public SesSignature(TbsSign toSign, byte[] cert, byte[] signature, byte[] timeStamp) {
        this.toSign = toSign;
        this.cert = new DEROctetString(cert);
        this.signatureAlgId = SmIdentifier.SM3WithSM2.getAsn1ObjectIdentifier();
        // The signature bytes are stored as a bit string with no unused bits.
        this.signature = new DERBitString(signature);
        // A null timestamp leaves the field null, so encoding writes four elements. An empty array
        // still produces a tagged, empty bit string.
        this.timeStamp = timeStamp == null ? null : new DERBitString(timeStamp);
    }

    private SesSignature(ASN1Sequence seq) {
        this.toSign = TbsSign.getInstance(seq.getObjectAt(0));
        this.cert = ASN1OctetString.getInstance(seq.getObjectAt(1));
        this.signatureAlgId = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(2));
        this.signature = DERBitString.getInstance(seq.getObjectAt(3));
        // Any fifth element is taken as the tagged timestamp, and explicit tagging means the bit
        // string is read from inside the tag. A fifth element that is not a tagged object makes
        // parsing throw.
        this.timeStamp = seq.size() > 4
                ? DERBitString.getInstance(ASN1TaggedObject.getInstance(seq.getObjectAt(4)), true) : null;
    }

    public static SesSignature getInstance(Object obj) {
        if (obj instanceof SesSignature) {
            return (SesSignature) obj;
        }
        return new SesSignature(ASN1Sequence.getInstance(obj));
    }

    public TbsSign getToSign() {
        return toSign;
    }

    /**
     * @return 签章者证书
     */
    public ASN1OctetString getCert() {
        return cert;
    }

    /**
     * @return 签名值
     */
    public DERBitString getSignature() {
        return signature;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(toSign);
        v.add(cert);
        v.add(signatureAlgId);
        v.add(signature);
        if (timeStamp != null) {
            // The true argument selects explicit tagging to match the parse side; changing only
            // one of the two would break round trips.
            v.add(new DERTaggedObject(true, 0, timeStamp));
        }
        return new DERSequence(v);
    }
}
