/*
 * Drives the PDF signing engine end to end on three-page PDFs built in memory with iText. Most
 * tests follow the same order of calls: setReaderByte loads the PDF, SetSignatureInfo or
 * setGbSignatureInfo sets the seal, CreateSignStamperImg stamps it, GetFileContentBytes gives the
 * bytes that are signed outside the engine, AddSignData merges that signature back, and
 * GetOutputByte returns the signed PDF. The result is then read with iText's AcroFields to check
 * field count, pages, appearance images and signature validity, or read back through the engine's
 * own GetAllSignature report. Other tests cover keyword search, page lists, certificate names,
 * temporary files, drawn text and watermark images, seal transparency and validity parsing.
 */
package com.valvotra.tgpdfsign.sign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStream;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.ContentByteUtils;
import com.itextpdf.text.pdf.parser.PdfContentStreamProcessor;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.PdfPKCS7;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.Sm2SignUtil;
import com.valvotra.esign.paas.TestCerts;
import com.valvotra.esign.paas.gm.GmSignUtil;
import com.valvotra.esign.paas.gm.cert.CertDigestObject;
import com.valvotra.esign.paas.gm.cert.SealCertList;
import com.valvotra.esign.paas.gm.seal.SealHeader;
import com.valvotra.esign.paas.gm.seal.SealInfo;
import com.valvotra.esign.paas.gm.seal.SealPicture;
import com.valvotra.esign.paas.gm.seal.SealProperty;
import com.valvotra.esign.paas.gm.seal.SesSeal;
import com.valvotra.esign.paas.gm.signature.TbsSign;
import com.valvotra.esign.paas.tgpdfsign.sign.PdfStamper;
import com.valvotra.esign.paas.tgpdfsign.sign.WatermarkText;
import com.valvotra.tgpdfsign.seal.SES_ESPictrueInfo;
import com.valvotra.tgtext.util.XmlUtil;
import com.valvotra.tgpdfsign.util.MyImageRenderListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import stub.StandInSdk;

/** The 003 engine's own entry, PdfSignImpl, on PDFs made here with iText. */
public class PdfSignImplTest {

    /**
     * Drawn by threePages and searched for by several tests; its rendered width and ascent at
     * FONT_SIZE give the expected hit centres.
     */
    public static final String WORD = "SEALHERE";
    /**
     * Used both to draw the text and to compute the expected centres, so the two stay in step when
     * it changes.
     */
    private static final float FONT_SIZE = 12;

    /** Three pages; WORD at (100, 700) on page 1 and (300, 200) on page 3. */
    public static byte[] threePages() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document();
        PdfWriter writer = PdfWriter.getInstance(doc, out);
        doc.open();
        BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
        // One entry per page; the null entry leaves page 2 without the marker word, so a keyword
        // search finds exactly two hits, on pages 1 and 3.
        float[][] at = {{100, 700}, null, {300, 200}};
        for (float[] xy : at) {
            PdfContentByte cb = writer.getDirectContent();
            cb.beginText();
            cb.setFontAndSize(bf, FONT_SIZE);
            // Every page gets the filler text at (50, 50), so each page has content whether or not
            // the marker word is drawn.
            cb.setTextMatrix(50, 50);
            cb.showText("page text");
            if (null != xy) {
                cb.setTextMatrix(xy[0], xy[1]);
                cb.showText(WORD);
            }
            cb.endText();
            // Ends the current page after each entry; the tests rely on the document having
            // exactly three pages.
            doc.newPage();
        }
        doc.close();
        return out.toByteArray();
    }

    /**
     * SearchKeywordNoclose returns hits joined by '|', each as 'page,x,y' where x is the word's
     * start plus half its width and y its baseline plus half the font ascent. Worked example: the
     * word drawn at (100, 700) is expected near (100 + w/2, 700 + a/2), with w the word width and
     * a the ascent at size 12.
     */
    @Test
    void keywordSearchGivesPageAndCentreOfEachHit() throws Exception {
        PdfSignImpl pdfSign = new PdfSignImpl();
        assertEquals(0, pdfSign.setReaderByte(threePages()));

        String[] hits = pdfSign.SearchKeywordNoclose(WORD).split("\\|");

        BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
        float halfWidth = bf.getWidthPoint(WORD, FONT_SIZE) / 2;
        float halfAscent = bf.getFontDescriptor(BaseFont.ASCENT, FONT_SIZE) / 2;
        assertEquals(2, hits.length);
        assertHit(hits[0], 1, 100 + halfWidth, 700 + halfAscent);
        assertHit(hits[1], 3, 300 + halfWidth, 200 + halfAscent);
        // A keyword with no hit gives an empty string, not null.
        assertEquals("", pdfSign.SearchKeywordNoclose("NOWHERE"));
        pdfSign.closePDF();
    }

    private static void assertHit(String hit, int page, float x, float y) {
        // The page number must match exactly as text; the coordinates only need to fall within one
        // point of the expected values.
        String[] loc = hit.split(",");
        assertEquals(String.valueOf(page), loc[0]);
        assertEquals(x, Float.parseFloat(loc[1]), 1f);
        assertEquals(y, Float.parseFloat(loc[2]), 1f);
    }

    /**
     * A single-page seal ('1') must give one signature field on page 1 that covers the whole file,
     * verifies under iText, and draws an image in its appearance.
     */
    @Test
    void imageSealIsStampedAndMergedSignatureCoversTheDocument() throws Exception {
        byte[] signed = stampAndSign(sealSignature("1"));

        PdfReader reader = new PdfReader(signed);
        AcroFields af = reader.getAcroFields();
        List<String> names = af.getSignatureNames();
        assertEquals(1, names.size());
        String name = names.get(0);
        assertTrue(af.signatureCoversWholeDocument(name));
        assertTrue(af.verifySignature(name).verify());
        assertEquals(1, af.getFieldPositions(name).get(0).page);
        assertNotNull(appearanceImage(af, name, 0), "seal image in the field's appearance");

        PdfSignImpl verifier = new PdfSignImpl();
        verifier.setReaderByte(signed);
        // The engine's own report must show verifyCode 0 for the same file; on failure the whole
        // report is printed.
        assertTrue(verifier.GetAllSignature().contains("<verifyCode>0</verifyCode>"), verifier.GetAllSignature());
        verifier.closePDF();
    }

    @Test
    void timestampFromTheTsaIsAddedToTheMergedSignature() throws Exception {
        // A TSA entry is 'url,digest': the test server's /tsa path, used with SHA-256.
        String url = StandInSdk.server().baseUrl() + "/tsa,SHA-256";
        KeyPair kp = TestCerts.rsaKeyPair();
        PdfSignImpl pdfSign = new PdfSignImpl();
        pdfSign.setReaderByte(threePages());
        pdfSign.SetSignatureInfo(sealSignature("1"));
        pdfSign.CreateSignStamperImg();
        // The PKCS#7 is made after the stamp, over the bytes the engine leaves to sign; the
        // signer's subject carries the issuer marker that the backup list is matched against.
        byte[] p7 = detachedP7(kp, selfSigned(kp, "CN=CFCA tester"), pdfSign.GetFileContentBytes());
        // The backup list pairs an issuer marker with a TSA; the one for CFCA is taken.
        List<String> backups = Arrays.asList("CFCA", url);
        // The primary TSA address is port 1 on localhost, where no service is expected, so the
        // timestamp has to come from the backup entry.
        assertEquals(0, pdfSign.AddSignData(Base64.getEncoder().encodeToString(p7), "", "http://127.0.0.1:1/tsa", backups));
        // AddSignData must leave the caller's backup list as it was passed in.
        assertEquals(Arrays.asList("CFCA", url), backups);

        AcroFields af = new PdfReader(pdfSign.GetOutputByte()).getAcroFields();
        PdfPKCS7 pk = af.verifySignature(af.getSignatureNames().get(0));
        assertTrue(pk.verify());
        // The token sits in the unsigned attributes, and its message imprint must match the
        // signature value.
        assertNotNull(pk.getTimeStampToken(), "timestamp token in the unsigned attributes");
        assertTrue(pk.verifyTimestampImprint());
    }

    /**
     * Pages '1,3' make a type-2 signature; two fields result, and an indirect reference prints as
     * its object number, so equal /V texts mean both fields point at one signature dictionary.
     */
    @Test
    void multiPageSealFieldsShareTheOneSignature() throws Exception {
        byte[] signed = stampAndSign(sealSignature("1,3"));

        AcroFields af = new PdfReader(signed).getAcroFields();
        List<String> names = af.getSignatureNames();
        assertEquals(2, names.size(), names.toString());
        Object v0 = af.getFieldItem(names.get(0)).getMerged(0).get(PdfName.V);
        Object v1 = af.getFieldItem(names.get(1)).getMerged(0).get(PdfName.V);
        assertEquals(v0.toString(), v1.toString());
        // The second field sits on page 3, carries its own seal image and verifies.
        assertEquals(3, af.getFieldPositions(names.get(1)).get(0).page);
        assertNotNull(appearanceImage(af, names.get(1), 0));
        assertTrue(af.verifySignature(names.get(1)).verify());
    }

    /**
     * Type 3 with page '0' cuts the seal across every page: three fields, one per page in page
     * order, each verifying and each drawing an image narrower than 50 pixels although the seal is
     * 100 wide, so each holds only a strip.
     */
    @Test
    void edgeSealIsCutAcrossEveryPageUnderOneSignature() throws Exception {
        Signature signature = sealSignature("0");
        signature.setSignType(3);
        AcroFields af = new PdfReader(stampAndSign(signature)).getAcroFields();

        List<String> names = af.getSignatureNames();
        assertEquals(3, names.size(), names.toString());
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            assertTrue(af.verifySignature(name).verify(), name);
            assertEquals(i + 1, af.getFieldPositions(name).get(0).page, name);
            BufferedImage slice = appearanceImage(af, name, 0);
            assertNotNull(slice, name);
            assertTrue(slice.getWidth() < 50, name + " holds a slice, not the whole seal");
        }
    }

    /**
     * In '2,-1' the negative entry is expected on page 3, the last page of three, so -1 counts
     * back from the end.
     */
    @Test
    void pageListTakesANegativeEntryAndRejectsPagesBeyondTheDocument() throws Exception {
        AcroFields af = new PdfReader(stampAndSign(sealSignature("2,-1"))).getAcroFields();
        List<String> names = af.getSignatureNames();
        assertEquals(2, names.size(), names.toString());
        assertEquals(3, af.getFieldPositions(names.get(1)).get(0).page);

        // Pages 5 and 6 lie beyond the three-page document; CreateSignStamper, called directly on
        // an iText signature stamper, must throw SuperException with the PdfSigningPageInvalid
        // code.
        Signature beyond = sealSignature("5,6");
        beyond.setSignatureAlgorithm("SGD_SM3_SM2");
        // A pdfVersion of '\0' makes iText keep the source file's PDF version.
        com.itextpdf.text.pdf.PdfStamper stp = com.itextpdf.text.pdf.PdfStamper.createSignature(
                new PdfReader(threePages()), new ByteArrayOutputStream(), '\0');
        assertEquals(ErrorsDiscriptor.PdfSigningPageInvalid.e().getCode(), assertThrows(SuperException.class,
                () -> beyond.CreateSignStamper(stp.getSignatureAppearance(), stp)).getCode());
    }

    /**
     * A subject with only O=org has no CN, so getCertCN must fall back to the whole DN text.
     */
    @Test
    void certCnOfASubjectWithoutCnIsTheWholeDn() throws Exception {
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new X509CertificateHolder(
                TestCerts.selfSigned(TestCerts.rsaKeyPair(), "O=org", BigInteger.ONE, new Date(), new Date())));
        assertEquals("O=org", new Signature().getCertCN(cert));
    }

    @Test
    void temporaryOfABareFileNameLiesBesideIt() throws Exception {
        // A bare name has no parent directory; move must still return a path that exists, and
        // after resume the original file must exist again so that delete succeeds.
        File src = new File("temporary-file-test.pdf");
        // Removes the file at JVM exit in case an assertion fails before the delete.
        src.deleteOnExit();
        Files.write(src.toPath(), new byte[] {1});
        TemporaryFile temporary = new TemporaryFile(src.getName());
        assertTrue(new File(temporary.move(src.getName())).exists());
        temporary.resume();
        assertTrue(src.delete());
    }

    @Test
    void keywordSealLandsOnTheWordOfARotatedPage() throws Exception {
        // Page 1 gets /Rotate 90 and the file is rewritten through iText's own stamper (named in
        // full to tell it from the imported engine PdfStamper), so the engine reads a rotated
        // page.
        PdfReader rotated = new PdfReader(threePages());
        rotated.getPageN(1).put(PdfName.ROTATE, new PdfNumber(90));
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        new com.itextpdf.text.pdf.PdfStamper(rotated, pdf).close();
        Signature keyword = sealSignature("1");
        keyword.setSignType(4);
        keyword.setKeyword(WORD);
        // Zero offsets mean the seal centre is expected exactly at the centre of the keyword hit.
        keyword.setPosX(0);
        keyword.setPosY(0);

        // Built with an empty array; the PDF itself is loaded by openStream.
        PdfStamper stamper = new PdfStamper(new byte[0]);
        stamper.openStream(pdf.toByteArray());
        stamper.setStampPositions(Arrays.asList(keyword));
        // createStamp returns 0 on success; only then does getToSignData hold the bytes for the
        // detached PKCS#7.
        assertEquals(0, stamper.createStamp());
        KeyPair kp = TestCerts.rsaKeyPair();
        stamper.fillSignature(Base64.getEncoder().encodeToString(
                detachedP7(kp, selfSigned(kp), stamper.getToSignData())), "");
        // The output is parsed before close is called on the stamper.
        AcroFields af = new PdfReader(stamper.getOutput()).getAcroFields();
        stamper.close();

        // The word on page 1 starts at (100, 700) in page space; the seal is centred on it.
        BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
        com.itextpdf.text.Rectangle seal = af.getFieldPositions(af.getSignatureNames().get(0)).get(0).position;
        assertEquals(100 + bf.getWidthPoint(WORD, FONT_SIZE) / 2, (seal.getLeft() + seal.getRight()) / 2, 1f);
        assertEquals(700 + bf.getFontDescriptor(BaseFont.ASCENT, FONT_SIZE) / 2, (seal.getBottom() + seal.getTop()) / 2, 1f);
    }

    /**
     * PdfSigner.sign must place a signature at each of the two keyword hits. It passes a Base64
     * digest to the callback's sign(userId, hash) and later reads the result through signature(),
     * so the callback keeps the PKCS#7 in p7 between those calls.
     */
    @Test
    void pdfSignerSignsAtEveryHitOfTheKeywordThroughItsCallback() throws Exception {
        KeyPair kp = TestCerts.rsaKeyPair();
        X509Certificate cert = selfSigned(kp);
        // The seal is described in XML with the Base64 PNG, 100 by 100, and setSignSeal receives
        // that XML Base64-encoded again.
        String sealXml = "<Seal><SealInfo><esID>seal-1</esID><PropertyInfo><type>1</type><name>test</name></PropertyInfo>"
                + "<PictrueInfo><type>PNG</type><data>" + sealPng() + "</data><width>100</width><height>100</height>"
                + "</PictrueInfo></SealInfo></Seal>";
        PdfSigner pdfSigner = PdfSigner.create(null, threePages());
        pdfSigner.setSignSeal("seal-1", Base64.getEncoder().encodeToString(sealXml.getBytes("UTF-8")));
        pdfSigner.setSignCert("cert-1", Base64.getEncoder().encodeToString(cert.getEncoded()));

        assertEquals(0, pdfSigner.sign(WORD, 0, 0, "user", new PdfSigner.IPdfSign() {
            private String p7;

            // The two-argument form delegates with a null code, so both paths build the PKCS#7 the
            // same way.
            public int sign(String userId, String hash) throws SuperException {
                return sign(userId, hash, null);
            }

            public int sign(String userId, String hash, String code) {
                try {
                    // The hash arrives as Base64 and is signed over that digest, as a remote
                    // platform would sign it.
                    p7 = Base64.getEncoder().encodeToString(p7OverDigest(kp, cert, Base64.getDecoder().decode(hash)));
                    return 0;
                } catch (Exception e) {
                    // A return of 1 reports failure to PdfSigner in place of the exception.
                    return 1;
                }
            }

            public String signature() {
                return p7;
            }

            public String getIntendSignLogRef() {
                return null;
            }
        }));

        AcroFields af = new PdfReader(pdfSigner.result()).getAcroFields();
        List<String> names = af.getSignatureNames();
        // Two hits give two fields, on pages 1 and 3; the second field must cover the whole
        // document, so it is the last signature in the file.
        assertEquals(2, names.size(), names.toString());
        assertEquals(1, af.getFieldPositions(names.get(0)).get(0).page);
        assertEquals(3, af.getFieldPositions(names.get(1)).get(0).page);
        assertTrue(af.verifySignature(names.get(0)).verify());
        assertTrue(af.verifySignature(names.get(1)).verify());
        assertTrue(af.signatureCoversWholeDocument(names.get(1)));
    }

    @Test
    void gbSealSignatureIsVerifiedByTheEngine() throws Exception {
        // Truncated to whole seconds and set a minute back, so the validity has already begun and
        // survives encoding in ASN.1 time values.
        Date now = new Date(System.currentTimeMillis() / 1000 * 1000 - 60000);
        Date end = new Date(now.getTime() + TestCerts.DAY);
        KeyPair signerKeys = TestCerts.sm2KeyPair();
        byte[] signerCert = TestCerts.selfSigned(signerKeys, "CN=Signer", BigInteger.ONE, now, end);
        KeyPair platformKeys = TestCerts.sm2KeyPair();
        byte[] platformCert = TestCerts.selfSigned(platformKeys, "CN=Platform", BigInteger.TEN, now, end);
        // The seal lists the signer's certificate itself (type 1) or its SM3 digest (type 2).
        SealCertList[] certLists = {new SealCertList(new byte[][] {signerCert}, null, 1),
                new SealCertList(null, new CertDigestObject[] {CertDigestObject.getInstance(new DERSequence(new ASN1Encodable[] {
                        new DERPrintableString("SM3"), new DEROctetString(PdfSignImpl.sm3Digest(signerCert))}))}, 2)};
        // Type 1 uses certLists[0], the signer certificate itself; type 2 uses certLists[1], its
        // SM3 digest.
        for (int type = 1; type <= 2; type++) {
            SealInfo info = new SealInfo(new SealHeader("ES", 4, "valvotra"), "es_1",
                    new SealProperty(1, "GB seal", type, certLists[type - 1], now, now, end),
                    new SealPicture("png", Base64.getDecoder().decode(sealPng()), 25, 25), null);
            // The platform key signs the DER of the seal info bound to the platform certificate,
            // as a seal issuer would.
            String sealHash = Sm2SignUtil.buildSignHash(info.toASN1Primitive().getEncoded(), platformCert);
            SesSeal seal = new SesSeal(info, platformCert,
                    Base64.getEncoder().encodeToString(TestCerts.signHash(platformKeys, sealHash)));

            PdfSignImpl pdfSign = gbStamped(seal);
            // The TBS structure holds the seal and the SM3 digest of the bytes the engine left to
            // sign; the signer's raw private scalar then signs its encoding with SM2.
            TbsSign tbs = GmSignUtil.createSignature(seal, PdfSignImpl.sm3Digest(pdfSign.GetFileContentBytes()));
            byte[] sm2 = Sm2SignUtil.sign(((BCECPrivateKey) signerKeys.getPrivate()).getD().toByteArray(), tbs.getEncoded());
            byte[] gbSignature = GmSignUtil.packageSignature(tbs, signerCert, sm2, null).getEncoded();
            // The two-argument AddSignData is used, with no TSA.
            assertEquals(0, pdfSign.AddSignData(Base64.getEncoder().encodeToString(gbSignature), ""));

            String infos = allSignatures(pdfSign.GetOutputByte());
            assertTrue(infos.contains("<verifyCode>0</verifyCode>"), type + infos);
            assertTrue(infos.contains("<sealName>GB seal</sealName>"), infos);

            // For the digest-listed seal, Contents that are plain text must give verify 0 and
            // verifyCode 610002 instead of an error from AddSignData.
            if (type == 2) {
                // Contents that are no GB signature are reported as unverified.
                pdfSign = gbStamped(seal);
                assertEquals(0, pdfSign.AddSignData(Base64.getEncoder().encodeToString("no GB signature".getBytes("UTF-8")), ""));
                infos = allSignatures(pdfSign.GetOutputByte());
                assertTrue(infos.contains("<verify>0</verify>") && infos.contains("<verifyCode>610002</verifyCode>"), infos);
            }
        }
    }

    /**
     * Each call builds a fresh engine over a fresh PDF, so the negative case does not reuse the
     * already signed state.
     */
    private static PdfSignImpl gbStamped(SesSeal seal) throws Exception {
        PdfSignImpl pdfSign = new PdfSignImpl();
        pdfSign.setReaderByte(threePages());
        // The GB seal is passed as the Base64 of its DER encoding.
        pdfSign.setGbSignatureInfo(Base64.getEncoder().encodeToString(seal.getEncoded()), null);
        assertEquals(0, pdfSign.CreateSignStamperImg());
        return pdfSign;
    }

    /**
     * Parses a finished PDF with a new engine and returns its XML report of all signatures.
     */
    private static String allSignatures(byte[] pdf) throws Exception {
        PdfSignImpl verifier = new PdfSignImpl();
        verifier.setReaderByte(pdf);
        return verifier.GetAllSignature();
    }

    /**
     * The first call, with a box narrower than one letter, must finish within ten seconds or the
     * test fails. With width 60, sixteen letters wrap over several lines, and ink in both the top
     * and bottom quarter of the image shows the first and the last line were drawn.
     */
    @Test
    void textImageBreaksLongTextIntoDrawnLines() throws Exception {
        // Narrower than one letter: each letter takes a line of its own.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> PdfSignImpl.GenerateImage("ab", 0, 20, "0,0,0", 2, 500));
        BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(
                PdfSignImpl.GenerateImage("abcdefghijklmnop", 0, 20, "0,0,0", 60, 500))));
        int h = img.getHeight();
        assertTrue(painted(img, 0, h / 4) && painted(img, h * 3 / 4, h), "ink in the first and the last line");
    }

    private static boolean painted(BufferedImage img, int fromRow, int toRow) {
        // Any pixel with a nonzero alpha byte in rows fromRow up to but not including toRow counts
        // as ink; this needs an image with an alpha channel.
        for (int y = fromRow; y < toRow; y++)
            for (int x = 0; x < img.getWidth(); x++)
                if ((img.getRGB(x, y) >>> 24) != 0)
                    return true;
        return false;
    }

    @Test
    void sealStripsTurnANearWhiteBackgroundTransparent() throws Exception {
        // TYPE_INT_RGB has no alpha, so the PNG is an opaque white square around a red disc.
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 40, 40);
        g.setColor(Color.RED);
        g.fillOval(10, 10, 20, 20);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        SES_ESPictrueInfo picture = new Signature().getSeal().getSealInfo().getPicture();
        picture.setData(Base64.getEncoder().encodeToString(png.toByteArray()));
        // The first mask byte is the top-left pixel; it must come out under 10, the near-white
        // corner made almost fully transparent.
        byte[] alpha = picture.GetImage(2).get(0).getImageMask().getRawData();
        assertTrue((alpha[0] & 0xff) < 10, "corner alpha " + (alpha[0] & 0xff));
    }

    @Test
    void aVerifiedSignatureWithoutSignDateIsInvalid() {
        // verify is 1 and both certificate dates are set but signDate is absent; getValidity must
        // still give 0.
        Element e = XmlUtil.parseStringToXML("<signInfo><verify>1</verify><certSDate>2020-01-01 00:00:00</certSDate>"
                + "<certEDate>2030-01-01 00:00:00</certEDate></signInfo>").getDocumentElement();
        assertEquals(0, new SignBean(e).getSignInfo().getValidity());
    }

    @Test
    void watermarkRunsAlongTheDiagonalOfAWideImage() {
        // On a 400 by 100 canvas, some pixel in the right half (x from 200) must be painted by the
        // rotated text.
        BufferedImage img = new BufferedImage(400, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        new WatermarkText("WATERMARK WATERMARK").drawRotated(g, 400, 100);
        g.dispose();
        // Along the diagonal the text reaches the right half; steeper, it leaves through the bottom first.
        int painted = 0;
        for (int x = 200; x < 400; x++) {
            for (int y = 0; y < 100; y++) {
                painted += img.getRGB(x, y) >>> 24 == 0 ? 0 : 1;
            }
        }
        assertTrue(painted > 0);
    }

    /** A PKCS#7 over a digest made elsewhere, as a platform signs a hash. */
    private static byte[] p7OverDigest(KeyPair kp, X509Certificate cert, byte[] digest) throws Exception {
        // The private key is null because signing happens outside PdfPKCS7; the signature value is
        // set later through setExternalDigest.
        PdfPKCS7 p7 = new PdfPKCS7(null, new Certificate[] {cert}, "SHA-256", null, new BouncyCastleDigest(), false);
        // The signed attributes embed the received digest, and only these attribute bytes are
        // signed.
        byte[] attrs = p7.getAuthenticatedAttributeBytes(digest, null, null, MakeSignature.CryptoStandard.CMS);
        java.security.Signature rsa = java.security.Signature.getInstance("SHA256withRSA");
        rsa.initSign(kp.getPrivate());
        rsa.update(attrs);
        p7.setExternalDigest(rsa.sign(), null, "RSA");
        // Gets the same digest again, so the messageDigest attribute matches what the attributes
        // were signed over.
        return p7.getEncodedPKCS7(digest, null, null, null, MakeSignature.CryptoStandard.CMS);
    }

    /** A signature of type 2 (or 1 for one page) with a 100x100 red PNG seal. */
    private static Signature sealSignature(String pages) throws Exception {
        Signature signature = new Signature();
        // A comma in the page list selects type 2, otherwise type 1; the seal is placed at (200,
        // 400).
        signature.setSignType(pages.contains(",") ? 2 : 1);
        signature.setPosPage(pages);
        signature.setPosX(200);
        signature.setPosY(400);
        signature.setSid("test");
        signature.getSeal().getSealInfo().getPicture().setData(sealPng());
        // The declared 100 by 100 size matches the image sealPng draws.
        signature.getSeal().getSealInfo().getPicture().setWidth(100);
        signature.getSeal().getSealInfo().getPicture().setHeight(100);
        return signature;
    }

    /** Base64 of a 100x100 PNG with a red disc. */
    private static String sealPng() throws Exception {
        // TYPE_INT_ARGB starts fully transparent, so only the disc is opaque.
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillOval(5, 5, 90, 90);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** Stamps the seal, signs the byte range with a detached PKCS#7 (BouncyCastle) and merges it. */
    private static byte[] stampAndSign(Signature signature) throws Exception {
        KeyPair kp = TestCerts.rsaKeyPair();
        X509Certificate cert = selfSigned(kp);
        PdfSignImpl pdfSign = new PdfSignImpl();
        assertEquals(0, pdfSign.setReaderByte(threePages()));
        pdfSign.SetSignatureInfo(signature);
        assertEquals(0, pdfSign.CreateSignStamperImg());
        // The PKCS#7 covers the bytes the engine returned after stamping and must be made before
        // AddSignData.
        byte[] p7 = detachedP7(kp, cert, pdfSign.GetFileContentBytes());
        assertEquals(0, pdfSign.AddSignData(Base64.getEncoder().encodeToString(p7), ""));
        byte[] out = pdfSign.GetOutputByte();
        // The output is taken before closePDF is called.
        pdfSign.closePDF();
        return out;
    }

    private static X509Certificate selfSigned(KeyPair kp) throws Exception {
        return selfSigned(kp, "CN=tester");
    }

    private static X509Certificate selfSigned(KeyPair kp, String dn) throws Exception {
        // Valid from a day before now to a day after, so it is valid at signing and at
        // verification.
        Date now = new Date();
        return new JcaX509CertificateConverter().getCertificate(new X509CertificateHolder(
                TestCerts.selfSigned(kp, dn, BigInteger.ONE, new Date(now.getTime() - TestCerts.DAY),
                        new Date(now.getTime() + TestCerts.DAY))));
    }

    private static byte[] detachedP7(KeyPair kp, X509Certificate cert, byte[] range) throws Exception {
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate()), cert));
        gen.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
        // false leaves the content out of the CMS structure, giving a detached signature over the
        // byte range.
        return gen.generate(new CMSProcessableByteArray(range), false).getEncoded();
    }

    /** The first image drawn by the field's normal appearance. */
    private static BufferedImage appearanceImage(AcroFields af, String name, int widget) throws Exception {
        PdfDictionary merged = af.getFieldItem(name).getMerged(widget);
        // The field's normal appearance stream, /AP /N, of the chosen widget.
        PdfStream normal = merged.getAsDict(PdfName.AP).getAsStream(PdfName.N);
        MyImageRenderListener listener = new MyImageRenderListener();
        // Processed with the stream's own resources, so its image XObjects resolve.
        new PdfContentStreamProcessor(listener).processContent(
                ContentByteUtils.getContentBytesFromContentObject(normal), normal.getAsDict(PdfName.RESOURCES));
        // Null when the appearance draws no image.
        return listener.bufferedImage;
    }
}
