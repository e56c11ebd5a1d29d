/*
 * Signs a one-page PDF with GB seals through PlatformSignServiceImpl. The result is checked by
 * parsing the signature with iText and BouncyCastle, and by SignVerifyServiceImpl. seal() makes
 * two seals once: sealData for an organisation carrying SignStandIn.PLATFORM_ORG_CODE, and
 * otherSealData for a second organisation. Each test builds its request through param() with a
 * fresh pdf() and the GB_SEAL spec. Covered cases are a valid signature broken by one changed
 * byte, a seal with an altered last byte, and a foreign seal compared with no seal.
 */
package com.valvotra.esign.paas.tech.service.sign;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.valvotra.esign.paas.gm.seal.SesSeal;
import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.bean.bean.SignBean;
import com.valvotra.esign.paas.tech.bean.request.FilePdfParam;
import com.valvotra.esign.paas.tech.bean.request.GbOfficialSealParam;
import com.valvotra.esign.paas.tech.bean.request.OrganizeParam;
import com.valvotra.esign.paas.tech.bean.request.PlatformSignParam;
import com.valvotra.esign.paas.tech.bean.request.SignFilePdfParam;
import com.valvotra.esign.paas.tech.bean.result.AddGbSealResult;
import com.valvotra.esign.paas.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.paas.tech.bean.result.VerifyPdfResult;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.OrganRegTypeEnum;
import com.valvotra.esign.paas.tech.enums.OrganizeTemplateType;
import com.valvotra.esign.paas.tech.enums.SealSpecEnum;
import com.valvotra.esign.paas.tech.enums.SignType;
import com.valvotra.esign.paas.tech.service.PlatformSignService;
import com.valvotra.esign.paas.tech.service.impl.SignVerifyServiceImpl;
import com.valvotra.esign.paas.tech.service.impl.TemplateSealServiceImpl;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stub.SignStandIn;
import stub.StandInSdk;

/** A GB seal made by TemplateSealService signs a PDF through PlatformSignService; SignVerifyService verifies it locally. */
class GbSealSignTest {

    /**
     * Must equal both the certificate CN and the seal's property name read back after
     * verification.
     */
    private static final String ORGAN = "国标签署平台有限公司";

    /**
     * Plain ASCII, so it appears as (GBSEALTEXT) in the uncompressed page content for the tamper
     * step.
     */
    private static final String WORD = "GBSEALTEXT";

    private static String sealData;

    private static String otherSealData;

    /**
     * Built directly for each test instance.
     */
    private final PlatformSignService platform = new PlatformSignServiceImpl();

    /**
     * The platform's own organisation (the stand-in signs platform GB hashes with its key) and its GB seal;
     * and the GB seal of another organisation.
     */
    @BeforeAll
    static void seal() throws InterruptedException {
        // The platform's org code ties this seal to the key that signs platform hashes; the second
        // seal uses a different code.
        sealData = gbSeal(ORGAN, SignStandIn.PLATFORM_ORG_CODE);
        otherSealData = gbSeal("国标其他有限公司", "91330100MA2OTHER1X");
        // Seal validity is kept to the second and its start bound is exclusive: sign a second later.
        Thread.sleep(1100);
    }

    /**
     * Adds an organisation account, asks for a STAR GB official seal for it, and returns the
     * seal's Base64 data.
     */
    private static String gbSeal(String name, String orgCode) {
        OrganizeParam organ = new OrganizeParam();
        organ.setName(name);
        organ.setOrgCode(orgCode);
        organ.setRegType(OrganRegTypeEnum.MERGE);
        GbOfficialSealParam official = new GbOfficialSealParam();
        official.setAccountId(StandInSdk.client().accountService().addAccount(organ).getAccountId());
        official.setType(OrganizeTemplateType.STAR);
        AddGbSealResult r = new TemplateSealServiceImpl().createGbOfficialSeal(official);
        assertEquals(0, r.getErrCode(), r.getMsg());
        return r.getSealData();
    }

    @Test
    void gbSealSignsAndAChangedByteMakesItInvalid() throws Exception {
        FileDigestSignResult r = platform.platformSign(param(sealData));
        assertEquals(0, r.getErrCode(), r.getMsg());
        byte[] signed = r.getStream();
        AcroFields af = new PdfReader(signed).getAcroFields();
        PdfDictionary sig = af.getSignatureDictionary(af.getSignatureNames().get(0));
        // The sub-filter names the GB seal signature format.
        assertEquals(new PdfName("TG.Seal.Detached"), sig.get(PdfName.SUBFILTER));
        assertTrue(PlatformSignServiceTest.multiplies(af.getFieldItem(af.getSignatureNames().get(0)).getWidget(0)));
        // SES_Signature: its fifth field is the stand-in TSA's token of the signature value.
        ASN1Sequence ses = ASN1Sequence.getInstance(new ASN1InputStream(sig.getAsString(PdfName.CONTENTS).getOriginalBytes()).readObject());
        // Index 4 is a tagged field. Its content is a BIT STRING whose octets form the CMS
        // ContentInfo that holds the token.
        TimeStampToken token = new TimeStampToken(ContentInfo.getInstance(
                DERBitString.getInstance(((ASN1TaggedObject) ses.getObjectAt(4)).getObject()).getOctets()));
        // Index 3 is the signature value as a BIT STRING, and the token's imprint must be its
        // SHA-256 digest.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(DERBitString.getInstance(ses.getObjectAt(3)).getOctets()),
                token.getTimeStampInfo().getMessageImprintDigest());

        VerifyPdfResult v = verify(signed);
        assertEquals(0, v.getErrCode(), v.getMsg());
        assertEquals(1, v.getSignatures().size());
        SignBean sign = v.getSignatures().get(0);
        assertTrue(sign.getSignature().isValidate());
        assertEquals(ORGAN, sign.getCert().getCn());
        // The seal data reported by verification parses as an SesSeal whose property name is the
        // organisation.
        assertEquals(ORGAN, SesSeal.parse(Base64.getDecoder().decode(sign.getSealData()))
                .getSealInfo().getProperty().getName().getString());

        // The word's text in the page content, inside the signed range.
        int at = indexOf(signed, ("(" + WORD + ")").getBytes(StandardCharsets.ISO_8859_1));
        assertTrue(at > 0);
        // Overwrites the word's first letter, just after '(' and inside the signed range, so
        // verification must report PDF_MODIFIED_ERROR.
        signed[at + 1] = 'Z';
        assertEquals(ErrorCode.PDF_MODIFIED_ERROR.code(), verify(signed).getErrCode());
    }

    @Test
    void aSealWithAlteredPlatformSignatureIsRefusedBeforeSigning() throws Exception {
        byte[] seal = Base64.getDecoder().decode(sealData);
        // The last byte belongs to the platform's signature value, the seal's last field.
        seal[seal.length - 1] ^= 1;
        // Records the sign-log count first; an unchanged count afterwards shows that no signing
        // step was logged.
        int logs = SignStandIn.signLogs().size();

        FileDigestSignResult r = platform.platformSign(param(Base64.getEncoder().encodeToString(seal)));
        assertEquals(ErrorCode.SESEAL_VERIFY_ERROR.code(), r.getErrCode(), r.getMsg());
        assertEquals(logs, SignStandIn.signLogs().size());
    }

    @Test
    void anotherOrganisationsSealIsToldApartFromNoSealByItsCode() throws Exception {
        // The platform signs with its own key, which the other seal's certificate does not hold.
        FileDigestSignResult other = platform.platformSign(param(otherSealData));
        assertEquals(ErrorCode.VERIFY_SESIGN_ERROR.code(), other.getErrCode(), other.getMsg());
        // Null seal data gives SIGN_SEAL_ID_NULL_ERROR, a code distinct from the foreign-seal
        // code.
        FileDigestSignResult none = platform.platformSign(param(null));
        assertEquals(ErrorCode.SIGN_SEAL_ID_NULL_ERROR.code(), none.getErrCode(), none.getMsg());
        assertNotEquals(none.getErrCode(), other.getErrCode());
    }

    private static VerifyPdfResult verify(byte[] pdf) {
        FilePdfParam file = new FilePdfParam();
        file.setStreamFile(pdf);
        return new SignVerifyServiceImpl().localVerifyPdf(file);
    }

    /**
     * Builds one position on page 1 at 200,400, single sign, GB_SEAL spec; gbSeal may be null.
     */
    private static PlatformSignParam param(String gbSeal) throws Exception {
        SignFilePdfParam file = new SignFilePdfParam();
        file.setStreamFile(pdf());
        PosBean pos = new PosBean();
        pos.setPosPage("1");
        pos.setPosX(200);
        pos.setPosY(400);
        PlatformSignParam p = new PlatformSignParam();
        p.setFileBean(file);
        p.setPosBeans(Collections.singletonList(pos));
        p.setSignType(SignType.Single);
        p.setSealData(gbSeal);
        p.setSealSpec(SealSpecEnum.GB_SEAL);
        return p;
    }

    /** One page, uncompressed, with WORD on it. */
    private static byte[] pdf() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document();
        PdfWriter writer = PdfWriter.getInstance(doc, out);
        // Compression level 0 leaves the content stream readable, so indexOf can find the text
        // bytes.
        writer.setCompressionLevel(0);
        doc.open();
        PdfContentByte cb = writer.getDirectContent();
        cb.beginText();
        cb.setFontAndSize(BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false), 12);
        // Places the text at 100,700 in Helvetica 12 with WinAnsi encoding.
        cb.setTextMatrix(100, 700);
        cb.showText(WORD);
        cb.endText();
        doc.close();
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] part) {
        // Stops when i + part.length would pass the end, which keeps every window in bounds.
        // Returns the first match or -1.
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return i;
            }
        }
        return -1;
    }
}
