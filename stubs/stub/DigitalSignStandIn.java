/*
 * The stand-in's digital signing of a text (paasTechDigitalSign), used by the tests; not part of
 * the SDK. Each account signs with its own key (RSA or SM2), made on first use, with a
 * certificate issued by the stand-in's CA of that algorithm. A PKCS#1 answer is the raw signature
 * of the text's digest (SHA-256 / SM3) plus an RFC 3161 timestamp token over that signature; a
 * PKCS#7 answer is a detached CMS SignedData of the digest without signed attributes, carrying the
 * certificate. That is the form SignatureVerifyUtils checks.
 */
package stub;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class DigitalSignStandIn {

    public static final String RSA = "RSA";
    public static final String SM2 = "SM2";

    private static final Provider BC = new BouncyCastleProvider();
    private static final long DAY = 86400000L;
    private static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis());

    /** A key pair and its certificate. */
    public static final class Key {
        public final KeyPair pair;
        public final X509CertificateHolder cert;
        public final String algorithm;

        Key(KeyPair pair, X509CertificateHolder cert, String algorithm) {
            this.pair = pair;
            this.cert = cert;
            this.algorithm = algorithm;
        }

        /** SHA256withRSA or SM3withSM2. */
        public String signAlg() {
            return SM2.equals(algorithm) ? "SM3withSM2" : "SHA256withRSA";
        }

        String digestAlg() {
            return SM2.equals(algorithm) ? "SM3" : "SHA-256";
        }
    }

    private static final Map<String, Key> CA = new ConcurrentHashMap<>();
    private static final Map<String, Key> ACCOUNT_KEYS = new ConcurrentHashMap<>();

    private DigitalSignStandIn() {
    }

    /** The account's key of this algorithm, made on first use. */
    public static Key accountKey(String accountId, String algorithm) {
        return ACCOUNT_KEYS.computeIfAbsent(accountId + "/" + algorithm,
                k -> issue("CN=" + accountId + ",O=Stand-in account", algorithm, ca(algorithm), false));
    }

    private static Key ca(String algorithm) {
        return CA.computeIfAbsent(algorithm, a -> issue("CN=Stand-in " + a + " CA,O=Stand-in", a, null, false));
    }

    private static Key tsa() {
        return CA.computeIfAbsent("TSA", a -> issue("CN=Stand-in TSA,O=Stand-in", RSA, ca(RSA), true));
    }

    /** A new key with a certificate signed by the issuer (self-signed when it is null). */
    private static Key issue(String dn, String algorithm, Key issuer, boolean timeStamping) {
        try {
            KeyPairGenerator g;
            if (SM2.equals(algorithm)) {
                g = KeyPairGenerator.getInstance("EC", BC);
                g.initialize(new ECGenParameterSpec("sm2p256v1"));
            } else {
                g = KeyPairGenerator.getInstance("RSA", BC);
                g.initialize(2048);
            }
            KeyPair kp = g.generateKeyPair();
            X500Name subject = new X500Name(dn);
            Key signer = issuer;
            if (signer == null) {
                signer = new Key(kp, null, algorithm);
            }
            X500Name issuerName = issuer == null ? subject : issuer.cert.getSubject();
            long now = System.currentTimeMillis();
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuerName, BigInteger.valueOf(SERIAL.incrementAndGet()),
                    new Date(now - DAY), new Date(now + 365 * DAY), subject, kp.getPublic());
            if (timeStamping) {
                builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
            }
            X509CertificateHolder cert = builder.build(new JcaContentSignerBuilder(signer.signAlg()).setProvider(BC).build(signer.pair.getPrivate()));
            return new Key(kp, cert, algorithm);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in key setup failed", e);
        }
    }

    /** The text's digest, which is what the key signs. */
    private static byte[] digest(Key key, String text) throws Exception {
        return MessageDigest.getInstance(key.digestAlg(), BC).digest(text.getBytes(StandardCharsets.UTF_8));
    }

    /** PKCS#1: the raw signature of the text's digest. */
    public static byte[] signP1(Key key, String text) throws Exception {
        Signature s = Signature.getInstance(key.signAlg(), BC);
        s.initSign(key.pair.getPrivate());
        s.update(digest(key, text));
        return s.sign();
    }

    /** An RFC 3161 timestamp token (ContentInfo, DER) over the signature value. */
    public static byte[] timestamp(byte[] signature) throws Exception {
        Key tsa = tsa();
        TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().setProvider(BC).build("SHA256withRSA", tsa.pair.getPrivate(), tsa.cert),
                new JcaDigestCalculatorProviderBuilder().setProvider(BC).build().get(new AlgorithmIdentifier(TSPAlgorithms.SHA256)),
                new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.3.4.1"));
        byte[] imprint = MessageDigest.getInstance("SHA-256").digest(signature);
        return tokens.generate(new org.bouncycastle.tsp.TimeStampRequestGenerator().generate(TSPAlgorithms.SHA256, imprint),
                BigInteger.valueOf(SERIAL.incrementAndGet()), new Date()).getEncoded();
    }

    /** PKCS#7: detached SignedData of the text's digest, no signed attributes, with the certificate. */
    public static byte[] signP7(Key key, String text) throws Exception {
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                .setDirectSignature(true)
                .build(new JcaContentSignerBuilder(key.signAlg()).setProvider(BC).build(key.pair.getPrivate()), key.cert));
        gen.addCertificates(new JcaCertStore(Collections.singletonList(key.cert)));
        return gen.generate(new CMSProcessableByteArray(digest(key, text)), false).getEncoded();
    }
}
