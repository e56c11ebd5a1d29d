/*
 * Covers GB-format seals and cloud seals made by TemplateSealServiceImpl. A single @BeforeAll
 * registers one person and one organisation through the StandInSdk client and stores their ids in
 * static fields that every test reads, so that setup has to run before any seal call. GB seals are
 * created, parsed back with sealInfoParse and compared field by field. Their SM2 signature is then
 * checked both by SesSeal and directly with BouncyCastle, and a seal with one flipped bit must
 * still parse but fail verification. Cloud seals are decoded as images, and single text lines
 * holding a space or a comma are compared byte for byte with the local createOrgSeal drawing.
 */
package com.valvotra.esign.paas.tech.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvotra.esign.paas.gm.exception.SealVerifyException;
import com.valvotra.esign.paas.gm.seal.SesSeal;
import com.valvotra.esign.paas.tech.bean.request.GbOfficialSealParam;
import com.valvotra.esign.paas.tech.bean.request.GbPersonalSealParam;
import com.valvotra.esign.paas.tech.bean.request.OrganizeParam;
import com.valvotra.esign.paas.tech.bean.request.PersonParam;
import com.valvotra.esign.paas.tech.bean.result.AddAccountResult;
import com.valvotra.esign.paas.tech.bean.result.AddGbSealResult;
import com.valvotra.esign.paas.tech.bean.result.AddSealResult;
import com.valvotra.esign.paas.tech.bean.result.ParseSealResult;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.IdNoTypeEnum;
import com.valvotra.esign.paas.tech.enums.OrganRegTypeEnum;
import com.valvotra.esign.paas.tech.enums.OrganizeTemplateType;
import com.valvotra.esign.paas.tech.enums.PersonTemplateType;
import com.valvotra.esign.paas.tech.enums.SealColor;
import com.valvotra.esign.paas.tech.enums.StampRuleEnum;
import com.valvotra.esign.paas.tech.service.impl.TemplateSealServiceImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PublicKeyFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stub.StandInSdk;

/** GB seals and cloud seals through TemplateSealServiceImpl against the stand-in. */
class GbAndCloudSealTest {

    /**
     * This is the expected seal name and signer CN for the personal seal; the tamper test also
     * searches for its UTF-8 bytes inside the encoded seal.
     */
    private static final String PERSON = "李四";
    private static final String ORGAN = "国标印章测试有限公司";

    private static String personId;
    private static String organId;

    private final TemplateSealService seals = new TemplateSealServiceImpl();

    @BeforeAll
    static void accounts() {
        AccountService accounts = StandInSdk.client().accountService();
        PersonParam person = new PersonParam();
        person.setName(PERSON);
        person.setIdNo("110101198506150035");
        person.setIdNoType(IdNoTypeEnum.MAINLAND);
        AddAccountResult p = accounts.addAccount(person);
        assertEquals(0, p.getErrCode(), p.getMsg());
        personId = p.getAccountId();
        OrganizeParam organ = new OrganizeParam();
        organ.setName(ORGAN);
        organ.setOrgCode("91330100MA2GBSEAL8");
        organ.setRegType(OrganRegTypeEnum.MERGE);
        AddAccountResult o = accounts.addAccount(organ);
        assertEquals(0, o.getErrCode(), o.getMsg());
        organId = o.getAccountId();
    }

    @Test
    void gbSealsParseBackAndVerify() throws Exception {
        GbPersonalSealParam personal = new GbPersonalSealParam();
        personal.setAccountId(personId);
        personal.setType(PersonTemplateType.SQUARE);
        AddGbSealResult p = seals.createGbPersonalSeal(personal);
        assertEquals(0, p.getErrCode(), p.getMsg());
        GbOfficialSealParam official = new GbOfficialSealParam();
        official.setAccountId(organId);
        official.setType(OrganizeTemplateType.STAR);
        official.sethTexts(Arrays.asList("合同专用章"));
        AddGbSealResult o = seals.createGbOfficialSeal(official);
        assertEquals(0, o.getErrCode(), o.getMsg());

        // Each row pairs a created seal with the name expected both as the parsed seal name and as
        // the signer certificate CN.
        for (Object[] c : new Object[][] {{p, PERSON}, {o, ORGAN}}) {
            AddGbSealResult created = (AddGbSealResult) c[0];
            ParseSealResult parsed = seals.sealInfoParse(created.getSealData());
            assertEquals(0, parsed.getErrCode(), parsed.getMsg());
            assertEquals(c[1], parsed.getSealName());
            assertEquals(created.getSealImage(), parsed.getSealImage());
            // the seal keeps GeneralizedTime to the second
            assertEquals(created.getEffectiveTime() / 1000 * 1000, parsed.getEffectiveTime());
            assertEquals(created.getExpireTime(), parsed.getExpireTime());
            assertEquals(c[1], parsed.getSignerCert().getCn());
            assertEquals("Stand-in SM2 CA", parsed.getSignerCert().getIssuerCN());
            // The signer certificate's end date has to equal the seal's expire time, not just fall
            // near it.
            assertEquals(created.getExpireTime(), parsed.getSignerCert().getEndDate());
            assertEquals("Stand-in GB Seal Platform", parsed.getPlatformCert().getCn());
            assertNotNull(parsed.getPlatformCert().getSn());
            // the platform's SM2 signature over the seal info, by the SDK and by BouncyCastle's SM2Signer
            byte[] encoded = Base64.getDecoder().decode(created.getSealData());
            SesSeal seal = SesSeal.parse(encoded);
            assertTrue(seal.verify());
            SM2Signer sm2 = new SM2Signer();
            sm2.init(false, PublicKeyFactory.createKey(
                    Certificate.getInstance(seal.getCert().getOctets()).getSubjectPublicKeyInfo()));
            byte[] info = seal.getSealInfo().getEncoded();
            sm2.update(info, 0, info.length);
            assertTrue(sm2.verifySignature(
                    DERBitString.getInstance(ASN1Sequence.getInstance(encoded).getObjectAt(3)).getOctets()));
        }
    }

    @Test
    void tamperedGbSealFailsVerify() {
        GbPersonalSealParam personal = new GbPersonalSealParam();
        personal.setAccountId(personId);
        personal.setType(PersonTemplateType.RECTANGLE);
        AddGbSealResult p = seals.createGbPersonalSeal(personal);
        assertEquals(0, p.getErrCode(), p.getMsg());
        byte[] seal = Base64.getDecoder().decode(p.getSealData());
        // ISO-8859-1 maps each byte to exactly one char, so a char index in this string equals the
        // byte offset in the seal.
        String latin = new String(seal, StandardCharsets.ISO_8859_1);
        // the seal name comes before the signer certificate, whose CN is the same name
        byte[] name = PERSON.getBytes(StandardCharsets.UTF_8);
        // indexOf finds the first occurrence, which is the seal name. Flipping the low bit of its
        // last byte changes the name but leaves the structure parseable, and the copy in the
        // certificate CN stays intact.
        seal[latin.indexOf(new String(name, StandardCharsets.ISO_8859_1)) + name.length - 1] ^= 1;

        ParseSealResult parsed = seals.sealInfoParse(Base64.getEncoder().encodeToString(seal));
        assertEquals(0, parsed.getErrCode(), parsed.getMsg());
        assertNotEquals(PERSON, parsed.getSealName());
        // Parsing succeeded above with a changed name, but the signature no longer matches, so
        // verify must throw.
        assertThrows(SealVerifyException.class, () -> SesSeal.parse(seal).verify());
        // Cutting the seal to its first 40 bytes breaks the ASN.1 structure, so parsing itself has
        // to fail with a nonzero code.
        assertNotEquals(0, seals.sealInfoParse(Base64.getEncoder().encodeToString(Arrays.copyOf(seal, 40))).getErrCode());
    }

    @Test
    void blankSealDataIsAParamError() {
        // A string holding only whitespace counts as missing seal data, not as undecodable data.
        assertEquals(ErrorCode.PARAM_ERROR.code(), seals.sealInfoParse(" ").getErrCode());
    }

    @Test
    void cloudSealsComeBackAsImages() throws Exception {
        AddSealResult p = seals.createPersonCloudSeal(personId, PersonTemplateType.BORDERLESS, SealColor.BLUE,
                StampRuleEnum.SEAL_ONE);
        assertEquals(0, p.getErrCode(), p.getMsg());
        // The null colour and the trailing code string are passed as they are; this case only
        // needs a successful result and a decodable image.
        AddSealResult o = seals.createOfficialCloudSeal(organId, OrganizeTemplateType.OVAL, null,
                Arrays.asList("财务专用章"), "3301000001");
        assertEquals(0, o.getErrCode(), o.getMsg());
        for (AddSealResult r : new AddSealResult[] {p, o}) {
            // ImageIO.read returns null for bytes it does not recognise as an image, so
            // assertNotNull proves the seal data is a real image.
            assertNotNull(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(r.getSealData()))));
        }
        // A line with a space, or a comma, stays one line: the cloud seal equals the local drawing.
        for (String line : new String[] {"合同 专用章", "财务,专用"}) {
            AddSealResult cloud = seals.createOfficialCloudSeal(organId, OrganizeTemplateType.DEDICATED, SealColor.RED,
                    Arrays.asList(line), null);
            assertEquals(0, cloud.getErrCode(), cloud.getMsg());
            // createOrgSeal takes the colour last; with the same template, text and colour, the
            // Base64 seal data must match exactly, and the line text serves as the failure
            // message.
            assertEquals(seals.createOrgSeal(organId, OrganizeTemplateType.DEDICATED, null, Arrays.asList(line), null,
                    SealColor.RED).getSealData(), cloud.getSealData(), line);
        }
    }
}
