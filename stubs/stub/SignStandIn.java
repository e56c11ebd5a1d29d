/*
 * The stand-in's signing area, used by tests: seals by id, sign details, the signature of a
 * document digest (a detached PKCS#7 made with the stand-in's platform RSA key and its self-made
 * certificate, or with the account's key and certificate when an account is named) and the sign
 * log. Not part of the SDK.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * paasGetSealBase64, paasCreateAuthSignDetail, paasAuthSign and paasSaveAuthSignLog. Seals, sign
 * details and logs are kept in memory; a signature is made only for a sign detail the stand-in
 * created.
 */
public final class SignStandIn {

    /** errCode for a seal, sign detail or hash the stand-in does not know or cannot use. */
    public static final int ERR_SIGN = 60100;

    private static final long DAY = 86400000L;

    private static final Map<String, JsonObject> SEALS = new ConcurrentHashMap<>();

    private static final Map<String, JsonObject> SIGN_DETAILS = new ConcurrentHashMap<>();

    private static final List<JsonObject> SIGN_LOGS = new CopyOnWriteArrayList<>();

    private static volatile PrivateKey platformKey;

    private static volatile X509Certificate platformCert;

    private SignStandIn() {
    }

    public static void register(StandInServer s) {
        s.json("paasGetSealBase64", (req, q) -> {
            JsonObject seal = SEALS.get(text(req, "sealId"));
            if (seal == null) {
                throw new StandInServer.Fail(ERR_SIGN, "印章不存在");
            }
            return seal.deepCopy();
        });
        s.json("paasCreateAuthSignDetail", (req, q) -> {
            String id = UUID.randomUUID().toString();
            JsonObject detail = new JsonObject();
            detail.addProperty("signServiceId", id);
            detail.addProperty("authId", text(req, "accountId") == null ? null : UUID.randomUUID().toString());
            detail.addProperty("viewSignDetailUrl", s.baseUrl() + "/view");
            detail.addProperty("needWillId", text(req, "willingnessId") != null);
            SIGN_DETAILS.put(id, detail);
            return detail;
        });
        s.json("paasAuthSign", (req, q) -> {
            if (!SIGN_DETAILS.containsKey(String.valueOf(text(req, "signServiceId")))) {
                throw new StandInServer.Fail(ERR_SIGN, "签署明细不存在");
            }
            AccountStandIn.Account account = text(req, "accountId") == null ? null : AccountStandIn.require(text(req, "accountId"));
            byte[] hash;
            try {
                hash = Base64.getDecoder().decode(String.valueOf(text(req, "hash")));
            } catch (IllegalArgumentException e) {
                hash = new byte[0];
            }
            if (hash.length != 32) {
                throw new StandInServer.Fail(ERR_SIGN, "hash不是SHA-256摘要");
            }
            JsonObject ref = new JsonObject();
            ref.addProperty("dataId", UUID.randomUUID().toString());
            JsonObject out = new JsonObject();
            byte[] p7 = account == null ? detachedP7(hash, platformKey(), platformCert())
                    : detachedP7(hash, account.keyPair().getPrivate(), account.certificate());
            out.addProperty("signResult", Base64.getEncoder().encodeToString(p7));
            out.add("intendSignLogRef", ref);
            return out;
        });
        s.json("paasSaveAuthSignLog", (req, q) -> {
            if (!SIGN_DETAILS.containsKey(String.valueOf(text(req, "signServiceId")))) {
                throw new StandInServer.Fail(ERR_SIGN, "签署明细不存在");
            }
            SIGN_LOGS.add(req.deepCopy());
            JsonObject out = new JsonObject();
            out.addProperty("signlogId", UUID.randomUUID().toString());
            return out;
        });
    }

    /** Keeps an image seal (PNG Base64) and returns its new id. */
    public static String addSeal(String sealBase64, String sealBizType) {
        String id = UUID.randomUUID().toString();
        JsonObject seal = new JsonObject();
        seal.addProperty("sealBase64", sealBase64);
        seal.addProperty("sealBizType", sealBizType);
        SEALS.put(id, seal);
        return id;
    }

    /** The sign logs saved so far, as the SDK sent them. */
    public static List<JsonObject> signLogs() {
        return Collections.unmodifiableList(SIGN_LOGS);
    }

    /** The certificate the platform signs with (issued by the platform CA). */
    public static X509Certificate platformCert() {
        keys();
        return platformCert;
    }

    private static PrivateKey platformKey() {
        keys();
        return platformKey;
    }

    /**
     * A detached SHA256withRSA PKCS#7 whose signed messageDigest is the given SHA-256 hash, so it
     * signs the bytes that hash was made of.
     */
    private static byte[] detachedP7(byte[] hash, PrivateKey key, X509Certificate cert) throws Exception {
        DigestCalculatorProvider given = algId -> new DigestCalculator() {
            @Override
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return algId;
            }

            @Override
            public OutputStream getOutputStream() {
                return OutputStream.nullOutputStream();
            }

            @Override
            public byte[] getDigest() {
                return hash.clone();
            }
        };
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(given)
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(key), cert));
        gen.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
        return gen.generate(new CMSAbsentContent(), false).getEncoded();
    }

    /** The platform key pair and its certificate, issued by the platform CA's key, made once. */
    private static synchronized void keys() {
        if (platformCert != null) {
            return;
        }
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            KeyPair ca = kpg.generateKeyPair();
            KeyPair platform = kpg.generateKeyPair();
            long now = System.currentTimeMillis();
            X500Name caName = new X500Name("CN=Stand-in Platform CA,O=Stand-in");
            X500Name platformName = new X500Name("CN=Stand-in Platform,O=Stand-in");
            JcaX509CertificateConverter conv = new JcaX509CertificateConverter();
            platformKey = platform.getPrivate();
            platformCert = conv.getCertificate(new JcaX509v3CertificateBuilder(caName, BigInteger.valueOf(now), new Date(now - DAY),
                    new Date(now + 365 * DAY), platformName, platform.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in platform key setup failed", e);
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
