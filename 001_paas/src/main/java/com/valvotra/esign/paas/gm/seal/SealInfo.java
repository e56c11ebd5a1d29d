/*
 * Groups the header, seal identifier, property and picture, plus optional extension data, into the
 * DER sequence that the seal maker signs. Parsing reads the first four positions through each
 * part's getInstance and reads a fifth only when one is present. Encoding writes the same order
 * and leaves the extension out when it is null. As long as the field order is kept, the bytes
 * verified in SesSeal match the bytes that were signed.
 */
package com.valvotra.esign.paas.gm.seal;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;

/**
 * 印章信息(GB/T 38540 SES_SealInfo)，即制章人签名的内容。
 *
 * <pre>
 * SES_SealInfo ::= SEQUENCE {
 *     header   SES_Header,            -- 头信息
 *     esID     IA5String,             -- 电子印章标识
 *     property SES_ESPropertyInfo,    -- 印章属性
 *     picture  SES_ESPictureInfo,     -- 印章图片
 *     extDatas ExtensionDatas OPTIONAL
 * }
 * </pre>
 */
public class SealInfo extends ASN1Object {

    private final SealHeader header;

    private final DERIA5String esId;

    private final SealProperty property;

    private final SealPicture picture;

    /**
     * 自定义数据，可为null。
     */
    private final ASN1Sequence extDatas;

    public SealInfo(SealHeader header, String esId, SealProperty property, SealPicture picture,
            ASN1Sequence extDatas) {
        this.header = header;
        this.esId = new DERIA5String(esId);
        this.property = property;
        this.picture = picture;
        this.extDatas = extDatas;
    }

    private SealInfo(ASN1Sequence seq) {
        this.header = SealHeader.getInstance(seq.getObjectAt(0));
        this.esId = DERIA5String.getInstance(seq.getObjectAt(1));
        this.property = SealProperty.getInstance(seq.getObjectAt(2));
        this.picture = SealPicture.getInstance(seq.getObjectAt(3));
        // Elements past index 4 are ignored, and a fifth element that is not a sequence makes
        // parsing throw.
        this.extDatas = seq.size() > 4 ? ASN1Sequence.getInstance(seq.getObjectAt(4)) : null;
    }

    public static SealInfo getInstance(Object obj) {
        if (obj instanceof SealInfo) {
            return (SealInfo) obj;
        }
        return new SealInfo(ASN1Sequence.getInstance(obj));
    }

    public SealHeader getHeader() {
        return header;
    }

    public SealProperty getProperty() {
        return property;
    }

    public SealPicture getPicture() {
        return picture;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(header);
        v.add(esId);
        v.add(property);
        v.add(picture);
        // Leaving out a null extension keeps a four-element encoding, which the parser reads back
        // as having no extension.
        if (extDatas != null) {
            v.add(extDatas);
        }
        return new DERSequence(v);
    }
}
