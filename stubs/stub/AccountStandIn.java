/*
 * The stand-in's accounts, for tests: paasAddAccount, paasUpdateAccount, paasDelAccount,
 * paasQueryAccount, paasQueryAccountByNo, and the account certificate download
 * (paasTechCertificateFileUrl, paasTechCertFileUrlByDownloadCode, path /certfile/<code>).
 * Accounts live in memory. Each one gets, on first demand, an RSA key pair and an SM2 key pair with
 * certificates issued by the stand-in's own CA; other stand-in files reach them through
 * AccountStandIn.account(id). Not part of the SDK.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AccountStandIn {

    /** Account type codes as the SDK sends them (AccountTypeEnum). */
    public static final int PERSON = 1;
    public static final int ORGAN = 2;

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis());
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** download code -> account id */
    private static final Map<String, String> DOWNLOADS = new ConcurrentHashMap<>();

    private static KeyPair caKeys;
    private static X509Certificate caCert;
    private static KeyPair sm2CaKeys;
    private static X509Certificate sm2CaCert;

    /** One account: its id, its data as the SDK sent it, and lazily its keys and certificates. */
    public static final class Account {
        public final String id;
        /** accountType, name, idNo, idNoType, mobile, email, ... */
        public final JsonObject data;
        private KeyPair keyPair;
        private X509Certificate certificate;
        private KeyPair sm2KeyPair;
        private X509Certificate sm2Certificate;

        Account(String id, JsonObject data) {
            this.id = id;
            this.data = data;
        }

        public String name() {
            return data.get("name").getAsString();
        }

        public int type() {
            return data.get("accountType").getAsInt();
        }

        /** The account's RSA key pair (2048 bit), made on first use. */
        public synchronized KeyPair keyPair() {
            if (keyPair == null) {
                keyPair = generate("RSA");
            }
            return keyPair;
        }

        /** The account's RSA certificate, subject CN=name, UID=id, issued by {@link #caCertificate()}. */
        public synchronized X509Certificate certificate() {
            if (certificate == null) {
                certificate = issue(this, keyPair().getPublic(), false);
            }
            return certificate;
        }

        /** The account's SM2 key pair, made on first use. */
        public synchronized KeyPair sm2KeyPair() {
            if (sm2KeyPair == null) {
                sm2KeyPair = generate("SM2");
            }
            return sm2KeyPair;
        }

        /** The account's SM2 certificate (SM3withSM2), issued by {@link #sm2CaCertificate()}. */
        public synchronized X509Certificate sm2Certificate() {
            if (sm2Certificate == null) {
                sm2Certificate = issue(this, sm2KeyPair().getPublic(), true);
            }
            return sm2Certificate;
        }

        synchronized void renamed() {
            certificate = null;
            sm2Certificate = null;
        }
    }

    /** The account with this id, or null. */
    public static Account account(String id) {
        return id == null ? null : ACCOUNTS.get(id);
    }

    /** The account with this id; an unknown id fails as the open API does. */
    public static Account require(String id) throws StandInServer.Fail {
        Account account = account(id);
        if (account == null) {
            throw new StandInServer.Fail(1435203, "账号不存在: " + id);
        }
        return account;
    }

    /** The first account with this id number, id type and account type, or null. */
    public static Account find(String idNo, int idNoType, int accountType) {
        for (Account a : ACCOUNTS.values()) {
            if (idNo.equals(a.data.get("idNo").getAsString()) && a.data.get("idNoType").getAsInt() == idNoType
                    && a.type() == accountType) {
                return a;
            }
        }
        return null;
    }

    /** The stand-in CA's RSA certificate, the issuer of every account certificate. */
    public static synchronized X509Certificate caCertificate() {
        if (caCert == null) {
            caKeys = generate("RSA");
            caCert = selfSigned(caKeys, "SHA256withRSA", "CN=Stand-in CA,O=Stand-in");
        }
        return caCert;
    }

    /** The stand-in CA's SM2 certificate, the issuer of every SM2 account certificate. */
    public static synchronized X509Certificate sm2CaCertificate() {
        if (sm2CaCert == null) {
            sm2CaKeys = generate("SM2");
            sm2CaCert = selfSigned(sm2CaKeys, "SM3withSM2", "CN=Stand-in SM2 CA,O=Stand-in");
        }
        return sm2CaCert;
    }

    /** AES-256/CBC with the SHA-256 of the project secret; Base64 of IV then cipher text. */
    static JsonObject decrypt(String encryptData, String secret) throws Exception {
        byte[] all = Base64.getDecoder().decode(encryptData);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(all, 16)));
        String plain = new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        return JsonParser.parseString(plain).getAsJsonObject();
    }

    /** A string member, or null when absent or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String required(JsonObject o, String key) throws StandInServer.Fail {
        String v = str(o, key);
        if (v == null || v.trim().isEmpty()) {
            throw new StandInServer.Fail(1435002, "参数错误: " + key + "不能为空");
        }
        return v;
    }

    public static void register(StandInServer s) {
        s.json("paasAddAccount", (req, q) -> {
            JsonObject account = accountOf(s, req);
            required(account, "name");
            required(account, "idNo");
            required(account, "accountType");
            required(account, "idNoType");
            String id = UUID.randomUUID().toString().replace("-", "");
            ACCOUNTS.put(id, new Account(id, account.deepCopy()));
            JsonObject out = new JsonObject();
            out.addProperty("accountId", id);
            return out;
        });
        s.json("paasUpdateAccount", (req, q) -> {
            Account account = require(str(req, "accountUid"));
            for (String key : new String[] {"name", "mobile", "email", "identityAuthId", "realnameEvidencePointId"}) {
                String v = str(req, key);
                if (v != null && !v.isEmpty()) {
                    account.data.addProperty(key, v);
                }
            }
            if (str(req, "name") != null) {
                account.renamed();
            }
            return new JsonObject();
        });
        s.json("paasDelAccount", (req, q) -> {
            ACCOUNTS.remove(require(str(req, "accountUid")).id);
            return new JsonObject();
        });
        s.json("paasQueryAccount", (req, q) -> {
            Account account = require(str(req, "accountUid"));
            boolean withCert = req.has("withCert") && req.get("withCert").getAsBoolean();
            return info(account, withCert ? ("SM2".equalsIgnoreCase(str(req, "algorithm"))
                    ? account.sm2Certificate() : account.certificate()) : null);
        });
        s.json("paasQueryAccountByNo", (req, q) -> {
            JsonObject key = accountOf(s, req);
            Account account = find(required(key, "idNo"), key.get("idNoType").getAsInt(), key.get("accountType").getAsInt());
            if (account == null) {
                throw new StandInServer.Fail(1435203, "账号不存在");
            }
            return info(account, null);
        });
        s.json("paasTechCertificateFileUrl", (req, q) -> {
            Account account = require(str(req, "accountId"));
            String code = UUID.randomUUID().toString().replace("-", "");
            DOWNLOADS.put(code, account.id);
            JsonObject out = new JsonObject();
            out.addProperty("downloadCode", code);
            return out;
        });
        s.json("paasTechCertFileUrlByDownloadCode", (req, q) -> {
            String code = required(req, "downloadCode");
            if (!DOWNLOADS.containsKey(code)) {
                throw new StandInServer.Fail(1435404, "下载凭证无效");
            }
            JsonObject out = new JsonObject();
            out.addProperty("fileDownloadUrl", s.baseUrl() + "/certfile/" + code);
            return out;
        });
        s.raw("/certfile/", ex -> {
            String code = ex.getRequestURI().getPath().substring("/certfile/".length());
            Account account = account(DOWNLOADS.get(code));
            byte[] body;
            int status = 200;
            try {
                body = account == null ? "not found".getBytes(StandardCharsets.UTF_8) : account.certificate().getEncoded();
                status = account == null ? 404 : 200;
            } catch (Exception e) {
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                status = 500;
            }
            ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/pkix-cert" : "text/plain");
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** The account object of a request, plain or (encrypt true) AES-encrypted with the project secret. */
    private static JsonObject accountOf(StandInServer s, JsonObject req) throws Exception {
        if (req.has("encrypt") && !req.get("encrypt").isJsonNull() && req.get("encrypt").getAsBoolean()) {
            try {
                return decrypt(required(req, "encryptData"), s.secret());
            } catch (StandInServer.Fail f) {
                throw f;
            } catch (Exception e) {
                throw new StandInServer.Fail(1435003, "解密失败");
            }
        }
        if (!req.has("account") || !req.get("account").isJsonObject()) {
            throw new StandInServer.Fail(1435002, "参数错误: account不能为空");
        }
        return req.getAsJsonObject("account");
    }

    private static JsonObject info(Account account, X509Certificate cert) throws Exception {
        JsonObject info = account.data.deepCopy();
        info.addProperty("accountUid", account.id);
        if (cert != null) {
            info.addProperty("cert", Base64.getEncoder().encodeToString(cert.getEncoded()));
        }
        JsonObject out = new JsonObject();
        out.add("accountInfo", info);
        return out;
    }

    private static KeyPair generate(String algorithm) {
        try {
            if ("SM2".equals(algorithm)) {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", BC);
                kpg.initialize(new ECGenParameterSpec("sm2p256v1"));
                return kpg.generateKeyPair();
            }
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            return kpg.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509Certificate selfSigned(KeyPair keys, String sigAlg, String dn) {
        try {
            X500Name name = new X500Name(dn);
            long now = System.currentTimeMillis();
            return new JcaX509CertificateConverter().setProvider(BC).getCertificate(
                    new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(SERIAL.incrementAndGet()),
                            new Date(now - 86400000L), new Date(now + 3650L * 86400000L), name, keys.getPublic())
                            .addExtension(Extension.basicConstraints, true, new BasicConstraints(true))
                            .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign))
                            .build(new JcaContentSignerBuilder(sigAlg).setProvider(BC).build(keys.getPrivate())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509Certificate issue(Account account, PublicKey key, boolean sm2) {
        try {
            X509Certificate issuer = sm2 ? sm2CaCertificate() : caCertificate();
            KeyPair issuerKeys;
            synchronized (AccountStandIn.class) {
                issuerKeys = sm2 ? sm2CaKeys : caKeys;
            }
            X500Name subject = new X500NameBuilder(BCStyle.INSTANCE)
                    .addRDN(BCStyle.CN, account.name()).addRDN(BCStyle.UID, account.id).build();
            long now = System.currentTimeMillis();
            return new JcaX509CertificateConverter().setProvider(BC).getCertificate(
                    new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(SERIAL.incrementAndGet()),
                            new Date(now - 86400000L), new Date(now + 365L * 86400000L), subject, key)
                            .addExtension(Extension.keyUsage, true,
                                    new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation))
                            .build(new JcaContentSignerBuilder(sm2 ? "SM3withSM2" : "SHA256withRSA")
                                    .setProvider(BC).build(issuerKeys.getPrivate())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
