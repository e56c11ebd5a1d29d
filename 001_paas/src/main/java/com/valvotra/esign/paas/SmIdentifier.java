/*
 * Maps each SM algorithm constant to its ASN.1 object identifier, which is built once when the
 * enum loads. getAsn1ObjectIdentifier returns that identifier for encoding or matching.
 */
package com.valvotra.esign.paas;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * SmIdentifier描述了一系列SM算法的对象标识符。
 */
public enum SmIdentifier {

    /** ALG_PUBKEY_SM2_OID */
    ALG_PUBKEY_SM2_OID(new ASN1ObjectIdentifier("1.2.156.10197.1.301")),

    /** SM3 WITH SM2 */
    SM3WithSM2(new ASN1ObjectIdentifier("1.2.156.10197.1.501")),

    /** SHA1withSM2 */
    SHA1withSM2(new ASN1ObjectIdentifier("1.2.156.10197.1.502")),

    /** SHA256withSM2 */
    SHA256withSM2(new ASN1ObjectIdentifier("1.2.156.10197.1.503"));

    /**
     * Set only in the constructor, so each constant keeps one identifier.
     */
    private ASN1ObjectIdentifier asn1ObjectIdentifier;

    SmIdentifier(ASN1ObjectIdentifier asn1ObjectIdentifier) {
        this.asn1ObjectIdentifier = asn1ObjectIdentifier;
    }

    public ASN1ObjectIdentifier getAsn1ObjectIdentifier() {
        return asn1ObjectIdentifier;
    }
}
