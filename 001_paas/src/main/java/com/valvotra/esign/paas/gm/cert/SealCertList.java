/*
 * Represents the seal's signer certificates in one of two forms: raw certificate octets or digest
 * objects, with only one of the two arrays set. The public constructor picks the form by its type
 * argument, while parsing picks it by the first element's type, because the encoding carries no
 * type marker. toASN1Primitive emits whichever array is non-null as a plain sequence, so the type
 * code is never encoded here; it is kept beside the list in the seal property.
 */
package com.valvotra.esign.paas.gm.cert;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * 印章证书列表(GB/T 38540 SES_CertList)。
 *
 * <pre>
 * SES_CertList ::= CHOICE {
 *     certs          CertInfoList,     -- 签章者证书，type 1
 *     certDigestList CertDigestList    -- 签章者证书摘要，type 2
 * }
 * CertInfoList   ::= SEQUENCE OF OCTET STRING
 * CertDigestList ::= SEQUENCE OF CertDigestObj
 * </pre>
 */
public class SealCertList extends ASN1Object implements ASN1Choice {

    /**
     * 证书列表类型：证书。
     */
    private static final int TYPE_CERTS = 1;

    private DEROctetString[] certs;

    private CertDigestObject[] certDigestList;

    /**
     * @param certs          证书(DER)，type为1时使用
     * @param certDigestList 证书摘要，type为2时使用
     * @param type           1：证书列表；2：证书摘要列表
     */
    public SealCertList(byte[][] certs, CertDigestObject[] certDigestList, int type) {
        // Any type other than 1 takes the digest branch and stores the given array as is, and
        // certs is then ignored. Type 1 reads certs.length, so it needs a non-null certs array.
        if (type == TYPE_CERTS) {
            this.certs = new DEROctetString[certs.length];
            for (int i = 0; i < certs.length; i++) {
                this.certs[i] = new DEROctetString(certs[i]);
            }
        } else {
            this.certDigestList = certDigestList;
        }
    }

    private SealCertList(ASN1Sequence seq) {
        // 元素为OCTET STRING时是证书列表，否则为证书摘要列表
        if (seq.size() > 0 && seq.getObjectAt(0) instanceof ASN1OctetString) {
            certs = new DEROctetString[seq.size()];
            for (int i = 0; i < seq.size(); i++) {
                // Each element is rewrapped as a DEROctetString, so getCerts has one concrete type
                // whatever octet string form the parser produced.
                certs[i] = new DEROctetString(ASN1OctetString.getInstance(seq.getObjectAt(i)).getOctets());
            }
        } else {
            certDigestList = new CertDigestObject[seq.size()];
            for (int i = 0; i < seq.size(); i++) {
                certDigestList[i] = CertDigestObject.getInstance(seq.getObjectAt(i));
            }
        }
    }

    public static SealCertList getInstance(Object obj) {
        if (obj instanceof SealCertList) {
            return (SealCertList) obj;
        }
        return new SealCertList(ASN1Sequence.getInstance(obj));
    }

    /**
     * @return 证书列表；证书摘要列表时为null
     */
    public DEROctetString[] getCerts() {
        return certs;
    }

    /**
     * @return 证书摘要列表；证书列表时为null
     */
    public CertDigestObject[] getCertDigestList() {
        return certDigestList;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1Encodable[] elements = certs != null ? certs : certDigestList;
        return new DERSequence(elements);
    }
}
