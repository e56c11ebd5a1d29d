/*
 * Holds a certificate digest as a two-element DER sequence: the algorithm name as a
 * PrintableString, then the digest octets. getInstance returns an existing instance unchanged and
 * otherwise parses a sequence by reading positions 0 and 1. toASN1Primitive writes the same two
 * fields back in that order, so a parsed object re-encodes to the same structure.
 */
package com.valvotra.esign.paas.gm.cert;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;

/**
 * 证书摘要(GB/T 38540 CertDigestObj)。
 *
 * <pre>
 * CertDigestObj ::= SEQUENCE {
 *     type  PrintableString,   -- 摘要算法
 *     value OCTET STRING       -- 证书摘要值
 * }
 * </pre>
 */
public class CertDigestObject extends ASN1Object {

    private final DERPrintableString type;

    private final ASN1OctetString value;

    private CertDigestObject(ASN1Sequence seq) {
        this.type = DERPrintableString.getInstance(seq.getObjectAt(0));
        this.value = ASN1OctetString.getInstance(seq.getObjectAt(1));
    }

    public static CertDigestObject getInstance(Object obj) {
        if (obj instanceof CertDigestObject) {
            return (CertDigestObject) obj;
        }
        return new CertDigestObject(ASN1Sequence.getInstance(obj));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(type);
        v.add(value);
        return new DERSequence(v);
    }
}
