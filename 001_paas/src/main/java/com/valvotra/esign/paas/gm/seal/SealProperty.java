/*
 * Holds the seal's type, name, certificate list with its type code, and creation and validity
 * times as a seven-element DER sequence. The value constructor wraps plain Java values into ASN.1
 * objects, getInstance parses by position, and toASN1Primitive writes the fields back in the same
 * order. The certificate list type code is stored beside the list rather than derived from it. A
 * caller building a property must therefore pass a code that agrees with the list's form.
 */
package com.valvotra.esign.paas.gm.seal;

import com.valvotra.esign.paas.gm.cert.SealCertList;

import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * 印章属性(GB/T 38540 SES_ESPropertyInfo)。
 *
 * <pre>
 * SES_ESPropertyInfo ::= SEQUENCE {
 *     type         INTEGER,           -- 印章类型
 *     name         UTF8String,        -- 印章名称
 *     certListType INTEGER,           -- 签章者证书信息类型：1 证书，2 证书摘要
 *     certList     SES_CertList,      -- 签章者证书信息列表
 *     createDate   GeneralizedTime,   -- 印章制作日期
 *     validStart   GeneralizedTime,   -- 有效起始时间
 *     validEnd     GeneralizedTime    -- 有效结束时间
 * }
 * </pre>
 */
public class SealProperty extends ASN1Object {

    private final ASN1Integer type;

    private final DERUTF8String name;

    private final ASN1Integer certListType;

    private final SealCertList certList;

    private final ASN1GeneralizedTime createDate;

    private final ASN1GeneralizedTime validStart;

    private final ASN1GeneralizedTime validEnd;

    public SealProperty(int type, String name, int certListType, SealCertList certList,
            Date createDate, Date validStart, Date validEnd) {
        this.type = new ASN1Integer(type);
        this.name = new DERUTF8String(name);
        this.certListType = new ASN1Integer(certListType);
        this.certList = certList;
        // Each Date becomes a GeneralizedTime, and the three times are stored with no check that
        // validStart comes before validEnd.
        this.createDate = new ASN1GeneralizedTime(createDate);
        this.validStart = new ASN1GeneralizedTime(validStart);
        this.validEnd = new ASN1GeneralizedTime(validEnd);
    }

    private SealProperty(ASN1Sequence seq) {
        this.type = ASN1Integer.getInstance(seq.getObjectAt(0));
        this.name = DERUTF8String.getInstance(seq.getObjectAt(1));
        this.certListType = ASN1Integer.getInstance(seq.getObjectAt(2));
        // The list's form is decided by its own element types, not by the certListType read at
        // index 2, so the two are never cross-checked.
        this.certList = SealCertList.getInstance(seq.getObjectAt(3));
        this.createDate = ASN1GeneralizedTime.getInstance(seq.getObjectAt(4));
        this.validStart = ASN1GeneralizedTime.getInstance(seq.getObjectAt(5));
        this.validEnd = ASN1GeneralizedTime.getInstance(seq.getObjectAt(6));
    }

    public static SealProperty getInstance(Object obj) {
        if (obj instanceof SealProperty) {
            return (SealProperty) obj;
        }
        return new SealProperty(ASN1Sequence.getInstance(obj));
    }

    public ASN1Integer getType() {
        return type;
    }

    public DERUTF8String getName() {
        return name;
    }

    public ASN1Integer getCertListType() {
        return certListType;
    }

    public SealCertList getCertList() {
        return certList;
    }

    /**
     * The validity bounds are returned as GeneralizedTime. Callers compare them after converting,
     * for example with getDate, which can throw ParseException.
     */
    public ASN1GeneralizedTime getValidStart() {
        return validStart;
    }

    public ASN1GeneralizedTime getValidEnd() {
        return validEnd;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(type);
        v.add(name);
        v.add(certListType);
        v.add(certList);
        v.add(createDate);
        v.add(validStart);
        v.add(validEnd);
        return new DERSequence(v);
    }
}
