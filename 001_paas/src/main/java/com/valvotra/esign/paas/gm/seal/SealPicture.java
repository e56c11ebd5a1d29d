/*
 * Holds the seal image as a four-element DER sequence: type name, raw image bytes, display width
 * and display height. Instances come from the value constructor or from getInstance, which parses
 * by position and throws when fewer than four elements exist. toASN1Primitive writes the fields
 * back in the same order.
 */
package com.valvotra.esign.paas.gm.seal;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * 印章图片(GB/T 38540 SES_ESPictureInfo)。
 *
 * <pre>
 * SES_ESPictureInfo ::= SEQUENCE {
 *     type   IA5String,     -- 图片类型，如 "png"
 *     data   OCTET STRING,  -- 图片数据
 *     width  INTEGER,       -- 显示宽度，单位毫米
 *     height INTEGER        -- 显示高度，单位毫米
 * }
 * </pre>
 */
public class SealPicture extends ASN1Object {

    private final DERIA5String type;

    private final ASN1OctetString data;

    private final ASN1Integer width;

    private final ASN1Integer height;

    /**
     * Width and height are stored as given, with no check that they are positive or that the data
     * matches the type.
     */
    public SealPicture(String type, byte[] data, int width, int height) {
        this.type = new DERIA5String(type);
        this.data = new DEROctetString(data);
        this.width = new ASN1Integer(width);
        this.height = new ASN1Integer(height);
    }

    private SealPicture(ASN1Sequence seq) {
        this.type = DERIA5String.getInstance(seq.getObjectAt(0));
        this.data = ASN1OctetString.getInstance(seq.getObjectAt(1));
        this.width = ASN1Integer.getInstance(seq.getObjectAt(2));
        this.height = ASN1Integer.getInstance(seq.getObjectAt(3));
    }

    public static SealPicture getInstance(Object obj) {
        if (obj instanceof SealPicture) {
            return (SealPicture) obj;
        }
        return new SealPicture(ASN1Sequence.getInstance(obj));
    }

    /**
     * @return 图片数据
     */
    public ASN1OctetString getData() {
        // The getters return the ASN.1 objects themselves, so a caller who needs millimetres as a
        // number converts them, for example with getWidth().intValueExact().
        return data;
    }

    /**
     * @return 显示宽度，单位毫米
     */
    public ASN1Integer getWidth() {
        return width;
    }

    /**
     * @return 显示高度，单位毫米
     */
    public ASN1Integer getHeight() {
        return height;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(type);
        v.add(data);
        v.add(width);
        v.add(height);
        return new DERSequence(v);
    }
}
