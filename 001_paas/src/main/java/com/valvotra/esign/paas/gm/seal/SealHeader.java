/*
 * Models the seal header as a three-element DER sequence: an IA5 identifier, an integer version
 * and an IA5 vendor id. It is built either from plain values or by getInstance, which parses a
 * sequence by position. toASN1Primitive writes the fields back in the same order. The seal
 * signature depends on that order, because the header is part of the seal information that SesSeal
 * verifies in DER form.
 */
package com.valvotra.esign.paas.gm.seal;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;

/**
 * 印章头(GB/T 38540 SES_Header)。
 *
 * <pre>
 * SES_Header ::= SEQUENCE {
 *     ID      IA5String,   -- 电子印章数据标识
 *     version INTEGER,     -- 电子印章数据版本号
 *     Vid     IA5String    -- 厂商标识
 * }
 * </pre>
 */
public class SealHeader extends ASN1Object {

    private final DERIA5String id;

    private final ASN1Integer version;

    private final DERIA5String vid;

    /**
     * @param id      电子印章数据标识
     * @param version 版本号
     * @param vid     厂商标识
     */
    public SealHeader(String id, int version, String vid) {
        this.id = new DERIA5String(id);
        this.version = new ASN1Integer(version);
        this.vid = new DERIA5String(vid);
    }

    private SealHeader(ASN1Sequence seq) {
        this.id = DERIA5String.getInstance(seq.getObjectAt(0));
        this.version = ASN1Integer.getInstance(seq.getObjectAt(1));
        this.vid = DERIA5String.getInstance(seq.getObjectAt(2));
    }

    public static SealHeader getInstance(Object obj) {
        if (obj instanceof SealHeader) {
            return (SealHeader) obj;
        }
        return new SealHeader(ASN1Sequence.getInstance(obj));
    }

    /**
     * @return 印章特征值，即电子印章数据标识ID
     */
    public String getEigenValue() {
        return id.getString();
    }

    /**
     * @return 版本号
     */
    public int getVersion() {
        // intValueExact throws ArithmeticException when the encoded version does not fit in an
        // int, instead of truncating it.
        return version.intValueExact();
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(id);
        v.add(version);
        v.add(vid);
        return new DERSequence(v);
    }
}
