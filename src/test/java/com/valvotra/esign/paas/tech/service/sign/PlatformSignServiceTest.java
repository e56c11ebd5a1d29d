package com.valvotra.esign.paas.tech.service.sign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.PrivateKeySignature;
import com.valvotra.esign.paas.TestCerts;
import com.valvotra.esign.paas.model.verify.PdfVerifyResult;
import com.valvotra.esign.paas.model.verify.SignatureVerifyResult;
import com.valvotra.esign.paas.service.PdfSignatureVerifyServiceHolder;
import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.bean.bean.SignBean;
import com.valvotra.esign.paas.tech.bean.request.FilePdfParam;
import com.valvotra.esign.paas.tech.bean.request.PlatformSignParam;
import com.valvotra.esign.paas.tech.bean.request.SignFilePdfParam;
import com.valvotra.esign.paas.tech.bean.result.BatchFileDigestSignResult;
import com.valvotra.esign.paas.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.paas.tech.bean.result.VerifyPdfResult;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.SignType;
import com.valvotra.esign.paas.tech.exception.PaasSdkErrorCodeEnum;
import com.valvotra.esign.paas.tech.service.PlatformSignService;
import com.valvotra.esign.paas.tech.service.SignVerifyService;
import com.valvotra.esign.paas.tech.service.impl.SignVerifyServiceImpl;
import com.valvotra.esign.paas.tech.util.PdfUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.SignStandIn;
import stub.StandInSdk;

/** Platform signing through PlatformSignService, and local verification of the output. */
class PlatformSignServiceTest {

    /**
     * The keyword text; pdf() places it alone on page 2, and the tests both search for it and
     * patch its bytes.
     */
    private static final String WORD = "SIGNHERE";

    private static PlatformSignService platform;

    /**
     * The shared verifier: verify() and assertPlatformSigned read the output through it.
     */
    private static final SignVerifyService verifier = new SignVerifyServiceImpl();

    @BeforeAll
    static void init() {
        StandInSdk.client();
        platform = new PlatformSignServiceImpl();
    }

    @Test
    void eachSignTypeSignsAndVerifies(@TempDir Path dir) throws Exception {
        String sealId = SignStandIn.addSeal(seal(), null);
        // One position on page 1, with the seal fetched by id, written to a file.
        PlatformSignParam single = param(SignType.Single, pos("1", 200, 300, null), "a");
        // Clearing the inline seal data leaves the seal id as the only source of the seal image.
        single.setSealData(null);
        single.setSealId(sealId);
        // The out folder is not created by the test, and the signed file's path comes back in
        // getDstFilePath.
        single.getFileBean().setDstPdfFile(dir.resolve("out/single.pdf").toString());
        FileDigestSignResult r = platform.platformSign(single);
        assertEquals(0, r.getErrCode(), r.getMsg());
        assertEquals("a", r.getFileNo());
        FilePdfParam file = new FilePdfParam();
        file.setSrcPdfFile(r.getDstFilePath());
        // The file output is checked twice: through SignVerifyService by a FilePdfParam, and
        // through PdfSignatureVerifyService by path.
        assertPlatformSigned(verifier.localVerifyPdf(file));
        assertPlatformSigned(PdfSignatureVerifyServiceHolder.getPdfSignatureVerifyService().localVerifyPdf(r.getDstFilePath()));

        // Several pages, across the pages' edge, and at the keyword: signed bytes come back.
        for (PlatformSignParam p : Arrays.asList(param(SignType.Multi, pos("1-3", 200, 300, null), "b"),
                param(SignType.Edges, pos("1-3", 0, 400, null), "c"),
                param(SignType.Key, pos(null, 0, 0, WORD), "d"))) {
            // These params keep stream input and set no destination, so the signed bytes come back
            // in getStream.
            r = platform.platformSign(p);
            assertEquals(0, r.getErrCode(), p.getSignType() + " " + r.getMsg());
            assertPlatformSigned(verify(r.getStream()));
            // One signature; several pages and the edge seal put a field of it on each page.
            assertEquals(SignType.Key.equals(p.getSignType()) ? 1 : 3,
                    new PdfReader(r.getStream()).getAcroFields().getSignatureNames().size());
        }
    }

    @Test
    void keywordSignTypePicksTheHitsAndEachStampLinksItsDetailUnderMultiply() throws Exception {
        // The keyword on all three pages: 0 stamps every hit, 1 only the first, -1 only the last.
        int[][] cases = {{0, 1, 2, 3}, {1, 1}, {-1, 3}};
        // Each row holds the keywordSignType first, followed by the pages expected to carry a
        // stamp, in page order.
        for (int[] c : cases) {
            PosBean pos = pos(null, 0, 0, WORD);
            pos.setKeywordSignType(c[0]);
            PlatformSignParam p = param(SignType.Key, pos, "m");
            // Every page of this document holds the keyword, so the three options pick different
            // hits.
            p.getFileBean().setStreamFile(pdf(WORD, WORD, WORD));
            FileDigestSignResult r = platform.platformSign(p);
            assertEquals(0, r.getErrCode(), r.getMsg());
            assertPlatformSigned(verify(r.getStream()));
            PdfReader reader = new PdfReader(r.getStream());
            List<Integer> stamped = new ArrayList<>();
            for (int page = 1; page <= 3; page++) {
                // Each widget annotation counts as one stamp on its page, and each one must draw
                // with the Multiply blend mode.
                for (PdfDictionary widget : annots(reader, page, PdfName.WIDGET)) {
                    stamped.add(page);
                    assertTrue(multiplies(widget), "page " + page);
                }
            }
            List<Integer> expected = new ArrayList<>();
            // The expected pages are the row without its first entry; for {-1, 3} that gives [3].
            for (int i = 1; i < c.length; i++) {
                expected.add(c[i]);
            }
            assertEquals(expected, stamped, "keywordSignType " + c[0]);
            // One link, over the stamp's first hit, to the stand-in's sign detail of this signing.
            List<PdfDictionary> links = annots(reader, expected.get(0), PdfName.LINK);
            assertEquals(1, links.size());
            assertEquals(StandInSdk.server().baseUrl() + "/view?id=" + r.getSignServiceId(),
                    links.get(0).getAsDict(PdfName.A).getAsString(PdfName.URI).toString());
        }
        // A keyword the document does not hold.
        FileDigestSignResult absent = platform.platformSign(param(SignType.Key, pos(null, 0, 0, "ABSENT"), "n"));
        // An absent keyword fails with code 100011, and the message says the keyword does not
        // exist.
        assertEquals(100011, absent.getErrCode());
        assertTrue(absent.getMsg().contains("关键字不存在"), absent.getMsg());
    }

    @Test
    void aParamWithoutAFileFailsWithTheFileError() throws Exception {
        PlatformSignParam p = param(SignType.Single, pos("1", 200, 300, null), "p");
        // Without a file bean the service fails with the file-stream error code, not a parameter
        // error.
        p.setFileBean(null);
        assertEquals(ErrorCode.FILE_STREAM_ERROR.code(), platform.platformSign(p).getErrCode());
    }

    /** Whether the widget's normal appearance, or a form it draws, holds an ExtGState with /BM /Multiply. */
    static boolean multiplies(PdfDictionary widget) {
        // Starts at the normal appearance stream under /AP /N; the widget is expected to have one.
        return drawsMultiplied(widget.getAsDict(PdfName.AP).getAsStream(PdfName.N));
    }

    /**
     * Searches depth-first: first the form's own ExtGState entries for /BM /Multiply, then each
     * XObject it draws. An image XObject has no /Resources, so it ends the search with false.
     */
    private static boolean drawsMultiplied(PdfDictionary form) {
        PdfDictionary resources = form.getAsDict(PdfName.RESOURCES);
        if (resources == null) {
            return false;
        }
        PdfDictionary states = resources.getAsDict(PdfName.EXTGSTATE);
        for (PdfName name : states == null ? Collections.<PdfName>emptySet() : states.getKeys()) {
            if (PdfGState.BM_MULTIPLY.equals(states.getAsDict(name).get(PdfName.BM))) {
                return true;
            }
        }
        PdfDictionary forms = resources.getAsDict(PdfName.XOBJECT);
        for (PdfName name : forms == null ? Collections.<PdfName>emptySet() : forms.getKeys()) {
            if (drawsMultiplied(forms.getAsStream(name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the page's annotations whose /Subtype matches, in /Annots order; a page without
     * /Annots yields an empty list.
     */
    private static List<PdfDictionary> annots(PdfReader reader, int page, PdfName subtype) {
        List<PdfDictionary> found = new ArrayList<>();
        PdfArray annots = reader.getPageN(page).getAsArray(PdfName.ANNOTS);
        for (int i = 0; annots != null && i < annots.size(); i++) {
            if (subtype.equals(annots.getAsDict(i).get(PdfName.SUBTYPE))) {
                found.add(annots.getAsDict(i));
            }
        }
        return found;
    }

    @Test
    void aByteChangedAfterSigningIsModified() throws Exception {
        // The single position on page 2 lands on the page that holds the keyword.
        FileDigestSignResult r = platform.platformSign(param(SignType.Single, pos("2", 200, 300, null), "e"));
        assertEquals(0, r.getErrCode(), r.getMsg());
        byte[] signed = r.getStream();
        // The sign log names the signed document by its SHA-256.
        String finalHash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(signed));
        assertTrue(SignStandIn.signLogs().stream().anyMatch(l -> finalHash.equals(l.get("finalHash").getAsString())));
        // The keyword's text in page 2's content stream, inside the signed range.
        int at = indexOf(signed, ("(" + WORD + ")").getBytes(StandardCharsets.ISO_8859_1));
        assertTrue(at > 0);
        signed[at + 1] = 'Z';

        // Both verifiers must report the change: SignVerifyService through its error code, and
        // PdfSignatureVerifyService through isModified and isValidate on the first signature.
        assertEquals(ErrorCode.PDF_MODIFIED_ERROR.code(), verify(signed).getErrCode());
        PdfVerifyResult detail = PdfSignatureVerifyServiceHolder.getPdfSignatureVerifyService().localVerifyPdf(signed, null);
        SignatureVerifyResult first = detail.getSignatures().get(0);
        assertTrue(first.getSignatureInfo().isModified());
        assertFalse(first.getSignatureInfo().isValidate());
    }

    @Test
    void aTamperedSignatureListedAfterAnIntactOneIsModified() throws Exception {
        // Empty fields A then B: B signs, page 3's text is changed, then A signs the changed file.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Adds two empty signature fields, A on page 1 and B on page 3, before either is signed.
        PdfStamper stamper = new PdfStamper(new PdfReader(pdf()), out);
        stamper.addSignature("A", 1, 100, 100, 200, 200);
        stamper.addSignature("B", 3, 100, 100, 200, 200);
        stamper.close();
        // B's signature covers page 3's text. The byte patched after signing breaks B, while A
        // then signs the already changed file whole, so A stays intact. The verifier must still
        // report the modification, although A, which is intact, is listed before B.
        byte[] once = signField(out.toByteArray(), "B");
        once[indexOf(once, "(page 3)".getBytes(StandardCharsets.ISO_8859_1)) + 1] = 'Z';
        assertEquals(ErrorCode.PDF_MODIFIED_ERROR.code(), verify(signField(once, "A")).getErrCode());
    }

    /**
     * Signs the named empty field with a throwaway self-signed certificate valid one day either
     * side of now. The true flag signs in append mode, so earlier revisions and their signatures
     * are kept. The detached CMS signature uses SHA-256, and an estimated size of 0 leaves the
     * contents size to iText.
     */
    private static byte[] signField(byte[] pdf, String field) throws Exception {
        KeyPair kp = TestCerts.rsaKeyPair();
        Certificate cert = new JcaX509CertificateConverter().getCertificate(new X509CertificateHolder(TestCerts.selfSigned(
                kp, "CN=Field Signer", BigInteger.ONE, new Date(System.currentTimeMillis() - TestCerts.DAY), new Date(System.currentTimeMillis() + TestCerts.DAY))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfStamper stamper = PdfStamper.createSignature(new PdfReader(pdf), out, '\0', null, true);
        stamper.getSignatureAppearance().setVisibleSignature(field);
        MakeSignature.signDetached(stamper.getSignatureAppearance(), new BouncyCastleDigest(), new PrivateKeySignature(kp.getPrivate(), "SHA-256", "BC"),
                new Certificate[] {cert}, null, null, null, 0, MakeSignature.CryptoStandard.CMS);
        return out.toByteArray();
    }

    @Test
    void anEncryptedPdfVerifiesFromBytesWithItsPassword() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfStamper stamper = new PdfStamper(new PdfReader(pdf()), out);
        // The user password is u and the owner password is o; signing and verification both get
        // the owner password.
        stamper.setEncryption("u".getBytes(), "o".getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128);
        stamper.close();
        PlatformSignParam p = param(SignType.Single, pos("1", 200, 300, null), "k");
        p.getFileBean().setStreamFile(out.toByteArray());
        p.getFileBean().setPassword("o");
        FileDigestSignResult r = platform.platformSign(p);
        assertEquals(0, r.getErrCode(), r.getMsg());
        assertPlatformSigned(PdfSignatureVerifyServiceHolder.getPdfSignatureVerifyService().localVerifyPdf(r.getStream(), "o"));
    }

    @Test
    void anImageIsAddedToTheUpperRightOfPdfBytes() throws Exception {
        // Stamps the decoded seal at 50 by 50 on the three-page PDF; the second argument is passed
        // as null. The check is that no page is lost and that page 1 now lists XObject resources.
        byte[] out = PdfUtil.addImageToPdfStreamUpperRight(pdf(), null, Base64.getDecoder().decode(seal()), 50, 50);
        PdfReader reader = new PdfReader(out);
        assertEquals(3, reader.getNumberOfPages());
        assertNotNull(reader.getPageResources(1).getAsDict(PdfName.XOBJECT));
    }

    @Test
    void batchSignsEachAndRefusesARepeatedOutput(@TempDir Path dir) throws Exception {
        // Two independent stream params give two results, each of which must verify on its own.
        BatchFileDigestSignResult batch = platform.batchPlatformSign(Arrays.asList(
                param(SignType.Single, pos("1", 100, 100, null), "f"), param(SignType.Single, pos("3", 100, 100, null), "g")));
        assertEquals(0, batch.getErrCode(), batch.getMsg());
        assertEquals(2, batch.getFileDigestSignResults().size());
        for (FileDigestSignResult r : batch.getFileDigestSignResults()) {
            assertEquals(0, r.getErrCode(), r.getMsg());
            assertPlatformSigned(verify(r.getStream()));
        }

        PlatformSignParam h = param(SignType.Single, pos("1", 100, 100, null), "h");
        PlatformSignParam i = param(SignType.Single, pos("1", 100, 100, null), "i");
        // Both params target the same file, so the batch fails as a whole with the parameter error
        // and the output-address message, before any output is written.
        h.getFileBean().setDstPdfFile(dir.resolve("same.pdf").toString());
        i.getFileBean().setDstPdfFile(dir.resolve("same.pdf").toString());
        batch = platform.batchPlatformSign(Arrays.asList(h, i));
        assertEquals(PaasSdkErrorCodeEnum.PARAM_LEGAL_ERROR.getnCode().intValue(), batch.getErrCode());
        assertTrue(batch.getMsg().contains("输出地址有误"), batch.getMsg());
        assertFalse(dir.resolve("same.pdf").toFile().exists());
    }

    @Test
    void anInterruptedBatchKeepsTheInterrupt() throws Exception {
        // No positions: each task fails its check without a request.
        PlatformSignParam q = param(SignType.Single, pos("1", 100, 100, null), "q");
        PlatformSignParam r = param(SignType.Single, pos("1", 100, 100, null), "r");
        // Empty position lists make each task fail its own check without a request, so only the
        // interrupt decides the outcome.
        q.setPosBeans(Collections.emptyList());
        r.setPosBeans(Collections.emptyList());
        // The flag is set on the calling thread before the batch starts; the batch returns -1.
        Thread.currentThread().interrupt();
        assertEquals(-1, platform.batchPlatformSign(Arrays.asList(q, r)).getErrCode());
        // Thread.interrupted both proves that the flag survived the batch and clears it, so later
        // tests do not run interrupted.
        assertTrue(Thread.interrupted());
    }

    /**
     * Wraps PDF bytes in a stream FilePdfParam for SignVerifyService.
     */
    private static VerifyPdfResult verify(byte[] pdf) {
        FilePdfParam file = new FilePdfParam();
        file.setStreamFile(pdf);
        return verifier.localVerifyPdf(file);
    }

    private static void assertPlatformSigned(VerifyPdfResult result) {
        assertEquals(0, result.getErrCode(), result.getMsg());
        assertFalse(result.getSignatures().isEmpty());
        for (SignBean sign : result.getSignatures()) {
            assertTrue(sign.getSignature().isValidate());
            assertEquals("Stand-in Platform", sign.getCert().getCn());
            assertEquals("Stand-in Platform CA", sign.getCert().getIssuerCN());
        }
    }

    private static void assertPlatformSigned(PdfVerifyResult result) {
        assertEquals(0, result.getErrCode(), result.getMsg());
        for (SignatureVerifyResult sign : result.getSignatures()) {
            assertTrue(sign.getSignatureInfo().isValidate());
            assertFalse(sign.getSignatureInfo().isModified());
            assertEquals(Base64.getEncoder().encodeToString(certBytes()), sign.getCert().getCertBase64());
        }
    }

    /**
     * Rethrows the checked encoding exception unchecked, so assertPlatformSigned can call it
     * inside an expression.
     */
    private static byte[] certBytes() {
        try {
            return SignStandIn.platformCert().getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each call builds a fresh PDF and seal, so params never share buffers; the seal travels as
     * inline Base64 unless a test swaps in a seal id.
     */
    private static PlatformSignParam param(SignType type, PosBean pos, String fileNo) throws Exception {
        SignFilePdfParam file = new SignFilePdfParam();
        file.setStreamFile(pdf());
        file.setFileNo(fileNo);
        PlatformSignParam p = new PlatformSignParam();
        p.setFileBean(file);
        p.setPosBeans(Collections.singletonList(pos));
        p.setSignType(type);
        p.setSealData(seal());
        return p;
    }

    /**
     * The page is a string such as "1" or a range "1-3", or null when a keyword places the stamp.
     */
    private static PosBean pos(String page, float x, float y, String keyword) {
        PosBean pos = new PosBean();
        pos.setPosPage(page);
        pos.setPosX(x);
        pos.setPosY(y);
        pos.setKeyWord(keyword);
        return pos;
    }

    /** Three pages, uncompressed; the keyword on page 2. */
    private static byte[] pdf() throws Exception {
        return pdf("page 1", WORD, "page 3");
    }

    /** A page for each text, uncompressed. */
    private static byte[] pdf(String... texts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document();
        PdfWriter writer = PdfWriter.getInstance(doc, out);
        // Level 0 keeps content streams uncompressed, which indexOf relies on to find text in the
        // raw bytes.
        writer.setCompressionLevel(0);
        doc.open();
        BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
        for (int page = 1; page <= texts.length; page++) {
            if (page > 1) {
                doc.newPage();
            }
            PdfContentByte cb = writer.getDirectContent();
            cb.beginText();
            cb.setFontAndSize(bf, 12);
            // Every page's text starts at (100, 700) in 12-point Helvetica.
            cb.setTextMatrix(100, 700);
            cb.showText(texts[page - 1]);
            cb.endText();
        }
        doc.close();
        return out.toByteArray();
    }

    /** A 120x120 red ring, PNG Base64. */
    private static String seal() throws Exception {
        // ARGB keeps everything outside the ring transparent in the PNG.
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.drawOval(5, 5, 110, 110);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * Returns the first offset at which part occurs, by a plain sliding comparison, or -1 when it
     * is absent.
     */
    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return i;
            }
        }
        return -1;
    }
}
