/*
 * The stand-in's signing area, used by tests: seals by id, sign details, the signature of a
 * document digest (a detached PKCS#7 made with the stand-in's platform RSA key and its self-made
 * certificate, or with the account's key and certificate when an account is named; for type pkcs1
 * a raw SM2 signature of a GB SM3(Z||M) hash with the SM2 key of the named account or of the
 * platform's own organisation, with a timestamp of the signature from the stand-in's TSA) and the
 * sign log. Not part of the SDK.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.util.BigIntegers;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * paasGetSealBase64, paasCreateAuthSignDetail, paasAuthSign and paasSaveAuthSignLog. Seals, sign
 * details and logs are kept in memory; a signature is made only for a sign detail the stand-in
 * created, with that detail's authId and account, and a log is saved only with the
 * intendSignLogRef (dataId) of the detail's last signature.
 */
public final class SignStandIn {

    /** errCode for a seal, sign detail or hash the stand-in does not know or cannot use. */
    public static final int ERR_SIGN = 60100;

    /**
     * The unified social credit code (id type 11) of the platform's own organisation: a GB hash
     * signed with no account named is signed with this organisation account's SM2 key.
     */
    public static final String PLATFORM_ORG_CODE = "91330100MA2PLATF1X";

    private static final long DAY = 86400000L;

    private static final SecureRandom RANDOM = new SecureRandom();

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
            if (text(req, "willingnessAccountId") != null) {
                AccountStandIn.require(text(req, "willingnessAccountId"));
            }
            String id = UUID.randomUUID().toString();
            JsonObject detail = new JsonObject();
            detail.addProperty("signServiceId", id);
            detail.addProperty("authId", text(req, "accountId") == null ? null : UUID.randomUUID().toString());
            detail.addProperty("viewSignDetailUrl", s.baseUrl() + "/view");
            detail.addProperty("needWillId", text(req, "willingnessId") != null);
            JsonObject kept = detail.deepCopy();
            kept.addProperty("accountId", text(req, "accountId"));
            SIGN_DETAILS.put(id, kept);
            return detail;
        });
        s.json("paasAuthSign", (req, q) -> {
            JsonObject detail = SIGN_DETAILS.get(String.valueOf(text(req, "signServiceId")));
            if (detail == null) {
                throw new StandInServer.Fail(ERR_SIGN, "签署明细不存在");
            }
            if (!Objects.equals(text(detail, "authId"), text(req, "authId"))
                    || !Objects.equals(text(detail, "accountId"), text(req, "accountId"))) {
                throw new StandInServer.Fail(ERR_SIGN, "授权ID或帐号与签署明细不符");
            }
            AccountStandIn.Account account = text(req, "accountId") == null ? null : AccountStandIn.require(text(req, "accountId"));
            if ("pkcs1".equals(text(req, "type"))) {
                JsonObject out = gbHashSign(s, req, account);
                detail.add("intendSignLogRef", out.get("intendSignLogRef").deepCopy());
                return out;
            }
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
            detail.add("intendSignLogRef", ref.deepCopy());
            return out;
        });
        s.json("paasSaveAuthSignLog", (req, q) -> {
            JsonObject detail = SIGN_DETAILS.get(String.valueOf(text(req, "signServiceId")));
            if (detail == null) {
                throw new StandInServer.Fail(ERR_SIGN, "签署明细不存在");
            }
            if (!req.has("intendSignLogRef") || !req.get("intendSignLogRef").equals(detail.get("intendSignLogRef"))) {
                throw new StandInServer.Fail(ERR_SIGN, "签署日志引用与签署不符");
            }
            SIGN_LOGS.add(req.deepCopy());
            JsonObject out = new JsonObject();
            out.addProperty("signlogId", UUID.randomUUID().toString());
            return out;
        });
    }

    /**
     * Signs a GB hash e = SM3(Z||M) as it is (SM2, DER r, s) with the account's SM2 key, or with
     * the platform organisation's when no account is named; with containTimestamp, a timestamp
     * token of the signature value from the stand-in's own TSA comes back as well.
     */
    private static JsonObject gbHashSign(StandInServer s, JsonObject req, AccountStandIn.Account account) throws Exception {
        if (account == null) {
            account = AccountStandIn.find(PLATFORM_ORG_CODE, 11, AccountStandIn.ORGAN);
            if (account == null) {
                throw new StandInServer.Fail(ERR_SIGN, "平台机构账号不存在");
            }
        }
        byte[] e;
        try {
            e = Base64.getDecoder().decode(String.valueOf(text(req, "hash")));
        } catch (IllegalArgumentException ex) {
            e = new byte[0];
        }
        if (e.length != 32) {
            throw new StandInServer.Fail(ERR_SIGN, "hash不是SM3摘要");
        }
        byte[] signature = sm2SignHash(((BCECPrivateKey) account.sm2KeyPair().getPrivate()).getD(), e);
        JsonObject out = new JsonObject();
        out.addProperty("signResult", Base64.getEncoder().encodeToString(signature));
        if (req.has("containTimestamp") && req.get("containTimestamp").getAsBoolean()) {
            out.addProperty("timestamp", Base64.getEncoder().encodeToString(timestamp(s, signature)));
        }
        JsonObject ref = new JsonObject();
        ref.addProperty("dataId", UUID.randomUUID().toString());
        out.add("intendSignLogRef", ref);
        return out;
    }

    /** SM2 signature (GB/T 32918.2) of the precomputed hash e with private key d, DER SEQUENCE(r, s). */
    static byte[] sm2SignHash(BigInteger d, byte[] e) throws Exception {
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        BigInteger n = sm2.getN();
        BigInteger k;
        BigInteger r;
        BigInteger sv;
        do {
            k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
            r = new BigInteger(1, e).add(sm2.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
            sv = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
        } while (r.signum() == 0 || r.add(k).equals(n) || sv.signum() == 0);
        return new DERSequence(new ASN1Encodable[] {new ASN1Integer(r), new ASN1Integer(sv)}).getEncoded();
    }

    /** An RFC 3161 timestamp token (DER) of the SHA-256 of the data, asked of the stand-in's own TSA. */
    static byte[] timestamp(StandInServer s, byte[] data) throws Exception {
        TimeStampRequestGenerator gen = new TimeStampRequestGenerator();
        gen.setCertReq(true);
        TimeStampRequest request = gen.generate(TSPAlgorithms.SHA256, MessageDigest.getInstance("SHA-256").digest(data));
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + "/tsa").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/timestamp-query");
        try (OutputStream out = c.getOutputStream()) {
            out.write(request.getEncoded());
        }
        try (InputStream in = c.getInputStream()) {
            TimeStampResponse response = new TimeStampResponse(in.readAllBytes());
            response.validate(request);
            return response.getTimeStampToken().getEncoded();
        }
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
