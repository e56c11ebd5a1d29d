/*
 * Holds the data a signer signs: version, the whole seal, signing time, the hash of the original
 * data and a property string, plus optional extension data. The value constructor never sets
 * extension data, so only parsed instances can carry it. getInstance parses by position and reads
 * a sixth element only when present. toASN1Primitive writes the fields in the same order and
 * embeds the seal's full encoding, so the signature also covers the seal.
 */
package com.valvotra.esign.paas.gm.signature;

import com.valvotra.esign.paas.gm.seal.SesSeal;

import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;

/**
 * 待签名数据(GB/T 38540 TBS_Sign)，签章人对其DER编码签名。
 *
 * <pre>
 * TBS_Sign ::= SEQUENCE {
 *     version      INTEGER,           -- 版本号
 *     eseal        SES_Seal,          -- 电子印章
 *     timeInfo     GeneralizedTime,   -- 签章时间
 *     dataHash     BIT STRING,        -- 原文杂凑值
 *     propertyInfo IA5String,         -- 原文数据的属性
 *     extDatas     ExtensionDatas OPTIONAL
 * }
 * </pre>
 */
public class TbsSign extends ASN1Object {

    private final ASN1Integer version;

    private final SesSeal seSeal;

    private final ASN1GeneralizedTime timeInfo;

    private final DERBitString dataHash;

    private final DERIA5String propertyInfo;

    /**
     * 自定义数据，可为null。
     */
    private final ASN1Sequence extDatas;

    public TbsSign(int version, SesSeal seSeal, Date timeInfo, byte[] dataHash, String propertyInfo) {
        this.version = new ASN1Integer(version);
        this.seSeal = seSeal;
        // The signing time is encoded as GeneralizedTime from the given Date.
        this.timeInfo = new ASN1GeneralizedTime(timeInfo);
        // The hash is stored as a bit string with no unused bits, and its length is not checked.
        this.dataHash = new DERBitString(dataHash);
        // GmSignUtil passes an empty string here, which gives an empty IA5String.
        this.propertyInfo = new DERIA5String(propertyInfo);
        this.extDatas = null;
    }

    private TbsSign(ASN1Sequence seq) {
        this.version = ASN1Integer.getInstance(seq.getObjectAt(0));
        // The seal is parsed recursively, so a malformed part inside it fails the whole parse.
        this.seSeal = SesSeal.getInstance(seq.getObjectAt(1));
        this.timeInfo = ASN1GeneralizedTime.getInstance(seq.getObjectAt(2));
        this.dataHash = DERBitString.getInstance(seq.getObjectAt(3));
        this.propertyInfo = DERIA5String.getInstance(seq.getObjectAt(4));
        this.extDatas = seq.size() > 5 ? ASN1Sequence.getInstance(seq.getObjectAt(5)) : null;
    }

    public static TbsSign getInstance(Object obj) {
        if (obj instanceof TbsSign) {
            return (TbsSign) obj;
        }
        return new TbsSign(ASN1Sequence.getInstance(obj));
    }

    /**
     * @return 电子印章
     */
    public SesSeal getSeSeal() {
        return seSeal;
    }

    /**
     * @return 签章时间
     */
    public ASN1GeneralizedTime getTimeInfo() {
        return timeInfo;
    }

    /**
     * @return 原文杂凑值
     */
    public DERBitString getDataHash() {
        return dataHash;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(seSeal);
        v.add(timeInfo);
        v.add(dataHash);
        v.add(propertyInfo);
        if (extDatas != null) {
            v.add(extDatas);
        }
        return new DERSequence(v);
    }
}
