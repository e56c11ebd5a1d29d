/*
 * The stand-in's digital signing of a text (paasTechDigitalSign), used by the tests; not part of
 * the SDK. The account (AccountStandIn) signs with its RSA key, or with its SM2 key once a test has
 * named the account with useSm2 (the open API picks the algorithm per account; the stand-in's
 * accounts carry no such field). signatureFormat 1 (PKCS#1) answers the raw signature of the
 * text's digest (SHA-256 / SM3) plus an RFC 3161 timestamp token over that signature from the
 * stand-in's TSA; 7 (PKCS#7) answers a detached CMS SignedData of the digest without signed
 * attributes, carrying the certificate. That is the form SignatureVerifyUtils checks. Both give the account's certificate.
 */
package stub;

import com.google.gson.JsonObject;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class DigitalSignStandIn {

    private static final Provider BC = new BouncyCastleProvider();
    private static final Set<String> SM2_ACCOUNTS = ConcurrentHashMap.newKeySet();

    private DigitalSignStandIn() {
    }

    /** From now on this account signs texts with its SM2 key. */
    public static void useSm2(String accountId) {
        SM2_ACCOUNTS.add(accountId);
    }

    public static void register(StandInServer s) {
        s.json("paasTechDigitalSign", (req, q) -> {
            AccountStandIn.Account account = AccountStandIn.require(AccountStandIn.required(req, "accountId"));
            String text = AccountStandIn.required(req, "text");
            int format = req.has("signatureFormat") ? req.get("signatureFormat").getAsInt() : 0;
            boolean sm2 = SM2_ACCOUNTS.contains(account.id);
            KeyPair keys = sm2 ? account.sm2KeyPair() : account.keyPair();
            X509Certificate cert = sm2 ? account.sm2Certificate() : account.certificate();
            JsonObject out = new JsonObject();
            byte[] signature;
            if (format == 1) {
                signature = signP1(keys, text);
                out.addProperty("timestampSignature", b64(SignStandIn.timestamp(s, signature)));
            } else if (format == 7) {
                signature = signP7(keys, cert, text);
            } else {
                throw new StandInServer.Fail(1435002, "参数错误: signatureFormat无效");
            }
            out.addProperty("signServiceId", UUID.randomUUID().toString().replace("-", ""));
            out.addProperty("signature", b64(signature));
            out.addProperty("algorithm", signAlg(keys));
            JsonObject certBean = new JsonObject();
            certBean.addProperty("cert", b64(cert.getEncoded()));
            certBean.addProperty("serialNumber", cert.getSerialNumber().toString());
            certBean.addProperty("subject", new X509CertificateHolder(cert.getEncoded()).getSubject().toString());
            certBean.addProperty("issuer", new X509CertificateHolder(cert.getEncoded()).getIssuer().toString());
            out.add("certBean", certBean);
            return out;
        });
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /** SM3withSM2 for an EC (SM2) key, SHA256withRSA otherwise. */
    static String signAlg(KeyPair keys) {
        return "RSA".equals(keys.getPublic().getAlgorithm()) ? "SHA256withRSA" : "SM3withSM2";
    }

    /** The text's digest, which is what the key signs. */
    private static byte[] digest(KeyPair keys, String text) throws Exception {
        String alg = "RSA".equals(keys.getPublic().getAlgorithm()) ? "SHA-256" : "SM3";
        return MessageDigest.getInstance(alg, BC).digest(text.getBytes(StandardCharsets.UTF_8));
    }

    /** PKCS#1: the raw signature of the text's digest. */
    static byte[] signP1(KeyPair keys, String text) throws Exception {
        Signature s = Signature.getInstance(signAlg(keys), BC);
        s.initSign(keys.getPrivate());
        s.update(digest(keys, text));
        return s.sign();
    }

    /** PKCS#7: detached SignedData of the text's digest, no signed attributes, with the certificate. */
    static byte[] signP7(KeyPair keys, X509Certificate cert, String text) throws Exception {
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                .setDirectSignature(true)
                .build(new JcaContentSignerBuilder(signAlg(keys)).setProvider(BC).build(keys.getPrivate()), cert));
        gen.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
        return gen.generate(new CMSProcessableByteArray(digest(keys, text)), false).getEncoded();
    }
}
