/*
 * Test helper that makes key pairs and self-signed certificates. It registers the BouncyCastle
 * provider once, in the static block, because every method asks for "BC" by name. signHash
 * produces an SM2 signature over a decoded hash and packs its two values as DER.
 */
package com.valvotra.esign.paas;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;

import com.valvotra.esign.paas.ec.SignatureValues;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Test helper: self-signed RSA and SM2 certificates made with BouncyCastle. */
public final class TestCerts {

    public static final long DAY = 24L * 3600 * 1000;

    static {
        // The check keeps a second provider instance from being registered when another class has
        // already added "BC".
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private TestCerts() {
    }

    public static KeyPair sm2KeyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC", "BC");
        // The curve name selects SM2's 256-bit curve; the same EC generator with another name
        // would give a non-SM2 key.
        g.initialize(new ECGenParameterSpec("sm2p256v1"));
        return g.generateKeyPair();
    }

    public static KeyPair rsaKeyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "BC");
        // RSA keys are 2048 bits; only the key type matters to the tests that use them.
        g.initialize(2048);
        return g.generateKeyPair();
    }

    /** DER of a self-signed certificate; SM3withSM2 for an EC key, SHA256withRSA otherwise. */
    public static byte[] selfSigned(KeyPair kp, String dn, BigInteger serial, Date from, Date to) throws Exception {
        // The choice rests only on the key algorithm being "EC", so any EC key, not just an SM2
        // one, is signed with SM3withSM2.
        String alg = "EC".equals(kp.getPublic().getAlgorithm()) ? "SM3withSM2" : "SHA256withRSA";
        // Subject and issuer are built from the same DN, and the certificate is signed with the
        // pair's own private key, which makes it self-signed.
        return new JcaX509v3CertificateBuilder(new X500Name(dn), serial, from, to, new X500Name(dn), kp.getPublic())
                .build(new JcaContentSignerBuilder(alg).setProvider("BC").build(kp.getPrivate()))
                .getEncoded();
    }

    /** Raw SM2 signature (DER r, s) of a Base64 hash, as the platform signs a GB hash. */
    public static byte[] signHash(KeyPair kp, String hashBase64) throws Exception {
        SignatureValues v = new SignatureValues();
        // The Base64 hash is decoded to raw bytes and signed with the private key's scalar taken
        // from the BouncyCastle EC key; the results land in v.
        Sm2Curve.getInstance().sign(Base64.getDecoder().decode(hashBase64), ((BCECPrivateKey) kp.getPrivate()).getD(), null, v);
        // The two values are written as a DER SEQUENCE of two INTEGERs, r first and then s.
        return new DERSequence(new ASN1Encodable[] {new ASN1Integer(v.r), new ASN1Integer(v.s)}).getEncoded();
    }
}
