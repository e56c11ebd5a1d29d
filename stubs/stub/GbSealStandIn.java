/*
 * The stand-in's GB/T 38540 seal platform and cloud seals, for tests: paasGetGBConfigInfo (the seal
 * header values and the platform's SM2 certificate), paasEsignPlatformGBHashSign (a raw SM2
 * signature of the given SM3(Z||M) hash with the platform's SM2 key), passValidateSESeal (whether a
 * seal header is the one this platform issues), and the cloud seals paasCreatePersonSeal and
 * paasCreateOfficialSeal, drawn for the account's name with the SDK's own seal drawing (seal.sdk)
 * and kept by seal id with SignStandIn's seals. The platform key and its self-signed certificate
 * are made with BouncyCastle on first use. Not part of the SDK.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvotra.esign.paas.seal.sdk.enums.CenterTypeEnum;
import com.valvotra.esign.paas.seal.sdk.enums.FontLayoutTypeEnum;
import com.valvotra.esign.paas.seal.sdk.enums.FontPullTypeEnum;
import com.valvotra.esign.paas.seal.sdk.enums.SealColor;
import com.valvotra.esign.paas.seal.sdk.enums.SealTypeEnum;
import com.valvotra.esign.paas.seal.sdk.enums.UnitEnum;
import com.valvotra.esign.paas.seal.sdk.request.EllipseSealRequest;
import com.valvotra.esign.paas.seal.sdk.request.RectSealRequest;
import com.valvotra.esign.paas.seal.sdk.request.SealBaseRequest;
import com.valvotra.esign.paas.seal.sdk.response.SealImageResponse;
import com.valvotra.esign.paas.seal.sdk.util.FontUtil;
import com.valvotra.esign.paas.seal.sdk.util.SealDrawUtil;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

public class GbSealStandIn {

    /** The seal header this platform writes: ID, version and vendor id. */
    static final String HEADER_ID = "ES";
    static final String HEADER_VERSION = "4";
    static final String HEADER_VID = "standin";

    private static KeyPair platformKeys;
    private static byte[] platformCert;

    /** The platform's SM2 certificate (DER), made on first use. */
    static synchronized byte[] platformCert() {
        if (platformCert == null) {
            try {
                BouncyCastleProvider bc = new BouncyCastleProvider();
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", bc);
                kpg.initialize(new ECGenParameterSpec("sm2p256v1"));
                platformKeys = kpg.generateKeyPair();
                X500Name name = new X500Name("CN=Stand-in GB Seal Platform,O=Stand-in");
                long now = System.currentTimeMillis();
                platformCert = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86400000L),
                        new Date(now + 3650L * 86400000L), name, platformKeys.getPublic())
                        .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(bc).build(platformKeys.getPrivate()))
                        .getEncoded();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in SM2 platform key setup failed", e);
            }
        }
        return platformCert;
    }

    public static void register(StandInServer s) {
        s.json("paasGetGBConfigInfo", (req, q) -> {
            JsonObject out = new JsonObject();
            out.addProperty("sealHeaderId", HEADER_ID);
            out.addProperty("sealHeaderVid", HEADER_VID);
            out.addProperty("sealHeaderVersion", HEADER_VERSION);
            out.addProperty("propertyCertListType", 1);
            out.addProperty("cert", Base64.getEncoder().encodeToString(platformCert()));
            out.addProperty("signAlgOid", GMObjectIdentifiers.sm2sign_with_sm3.getId());
            out.addProperty("pictureType", "png");
            out.addProperty("handSealWidth", 95);
            out.addProperty("handSealHeight", 95);
            out.addProperty("nowTime", System.currentTimeMillis());
            return out;
        });
        s.json("paasEsignPlatformGBHashSign", (req, q) -> {
            String hash = str(req, "hash");
            if (hash == null || hash.isEmpty()) {
                throw new StandInServer.Fail(1435002, "参数错误: hash不能为空");
            }
            byte[] e;
            try {
                e = Base64.getMimeDecoder().decode(hash);
            } catch (IllegalArgumentException ex) {
                throw new StandInServer.Fail(1435002, "参数错误: hash不是base64");
            }
            if (e.length != 32) {
                throw new StandInServer.Fail(1435002, "参数错误: hash不是SM3摘要");
            }
            platformCert();
            JsonObject out = new JsonObject();
            out.addProperty("signResult", Base64.getEncoder().encodeToString(
                    SignStandIn.sm2SignHash(((BCECPrivateKey) platformKeys.getPrivate()).getD(), e)));
            return out;
        });
        s.json("passValidateSESeal", (req, q) -> {
            // The SDK sends only the header's ID and version; the seal itself it verifies locally.
            JsonObject out = new JsonObject();
            out.addProperty("validate", HEADER_ID.equals(str(req, "eigenValue"))
                    && HEADER_VERSION.equals(str(req, "version")));
            return out;
        });
        s.json("paasCreatePersonSeal", (req, q) -> {
            AccountStandIn.Account account = AccountStandIn.require(str(req, "accountId"));
            if (account.type() != AccountStandIn.PERSON) {
                throw new StandInServer.Fail(1435002, "参数错误: accountId非个人帐号");
            }
            String type = str(req, "type");
            String rule = str(req, "stampRule");
            String name = account.name() + ("SEAL_ONE".equals(rule) ? "印" : "SEAL_TWO".equals(rule) ? "之印" : "");
            RectSealRequest r = new RectSealRequest();
            r.setSealTypeEnum(SealTypeEnum.RECT_SEAL);
            r.setText(name);
            // SQUARE is 18 by 18 mm, RECTANGLE and BORDERLESS 20 by 10 mm; only BORDERLESS has no border.
            boolean square = "SQUARE".equals(type);
            if (!square && !"RECTANGLE".equals(type) && !"BORDERLESS".equals(type)) {
                throw new StandInServer.Fail(1435002, "参数错误: type " + type);
            }
            r.setWidth(square ? 18 : 20);
            r.setHeight(square ? 18 : 10);
            if (!"BORDERLESS".equals(type)) {
                r.setBorderWidth(1F);
            }
            r.setFont(FontUtil.loadFont("BORDERLESS".equals(type) ? "simfang" : "simsun"));
            r.setFontLayoutType(FontLayoutTypeEnum.LEFT_RIGHT_UP_DOWN);
            r.setFontPullType(FontPullTypeEnum.MOST_LEFT);
            return keep(SealDrawUtil.draw(style(r, str(req, "color"))));
        });
        s.json("paasCreateOfficialSeal", (req, q) -> {
            AccountStandIn.Account account = AccountStandIn.require(str(req, "accountId"));
            if (account.type() != AccountStandIn.ORGAN) {
                throw new StandInServer.Fail(1435002, "参数错误: accountId非企业帐号");
            }
            String type = str(req, "templateType");
            EllipseSealRequest r = new EllipseSealRequest();
            r.setSealTypeEnum(SealTypeEnum.ELLIPSE_SEAL);
            r.setTopSurroundText(account.name());
            r.setTopSurroundTextFont(FontUtil.loadFont("simsun"));
            List<String> hTexts = new ArrayList<>();
            if (req.has("htexts") && req.get("htexts").isJsonArray()) {
                req.getAsJsonArray("htexts").forEach(e -> hTexts.add(e.getAsString()));
            }
            r.setHorizontalTextList(hTexts);
            r.setHorizontalTextFont(FontUtil.loadFont("simsun"));
            r.setBottomSurroundText(str(req, "qtext"));
            r.setBottomSurroundTextFont(FontUtil.loadFont("simsun"));
            // Round 42 by 42 mm (STAR adds the star), OVAL 45 by 30 mm.
            boolean oval = "OVAL".equals(type);
            r.setWidth(oval ? 45 : 42);
            r.setHeight(oval ? 30 : 42);
            r.setBorderWidth(oval ? 1F : 1.2F);
            if ("STAR".equals(type)) {
                r.setCenterTypeEnum(CenterTypeEnum.STAR);
            } else if (!oval && !"DEDICATED".equals(type)) {
                throw new StandInServer.Fail(1435002, "参数错误: templateType " + type);
            }
            return keep(SealDrawUtil.draw(style(r, str(req, "color"))));
        });
    }

    private static <T extends SealBaseRequest> T style(T r, String color) throws StandInServer.Fail {
        SealColor c = color == null ? SealColor.RED : SealColor.getByCode(color);
        if (c == null) {
            throw new StandInServer.Fail(1435002, "参数错误: color " + color);
        }
        r.setSealColor(c);
        r.setDpi(96);
        r.setUnit(UnitEnum.MM);
        return r;
    }

    /** Keeps the seal with SignStandIn's seals, where paasGetSealBase64 finds it by id. */
    private static JsonObject keep(SealImageResponse image) {
        String data = Base64.getEncoder().encodeToString(image.getBytes());
        String id = SignStandIn.addSeal(data, null);
        JsonObject out = new JsonObject();
        out.addProperty("sealId", id);
        out.addProperty("sealData", data);
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
