/*
 * Drives UserSignServiceImpl built on the StandInSdk client. account() adds a person or an
 * organisation and returns its id. sign(), batchItem(), file(), positions() and seal() assemble
 * sign requests with one position and a drawn seal. Signed PDFs are checked with iText field
 * positions and with SignVerifyServiceImpl.localVerifyPdf. Digital-signature tests sign TEXT in P1
 * or P7 form, verify it through verify(), then change one character to see verification fail; one
 * further test feeds SmProvider a text split into pieces.
 */
package com.valvotra.esign.paas.tech.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.valvotra.esign.paas.SmProvider;
import com.valvotra.esign.paas.TestCerts;
import com.valvotra.esign.paas.ec.Sm2PrivateKey;
import com.valvotra.esign.paas.ec.Sm2PublicKey;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.tech.bean.bean.ImageSignDateBean;
import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.bean.bean.SignBean;
import com.valvotra.esign.paas.tech.bean.request.BaseSignParam;
import com.valvotra.esign.paas.tech.bean.request.BatchBaseSignParam;
import com.valvotra.esign.paas.tech.bean.request.BatchPersonSignParam;
import com.valvotra.esign.paas.tech.bean.request.DigitalSignBean;
import com.valvotra.esign.paas.tech.bean.request.FilePdfParam;
import com.valvotra.esign.paas.tech.bean.request.OrgSignParam;
import com.valvotra.esign.paas.tech.bean.request.OrganizeParam;
import com.valvotra.esign.paas.tech.bean.request.PersonParam;
import com.valvotra.esign.paas.tech.bean.request.PersonSignParam;
import com.valvotra.esign.paas.tech.bean.request.SignFilePdfParam;
import com.valvotra.esign.paas.tech.bean.result.AddAccountResult;
import com.valvotra.esign.paas.tech.bean.result.BatchFileDigestSignResult;
import com.valvotra.esign.paas.tech.bean.result.DigitalSignWithP1Result;
import com.valvotra.esign.paas.tech.bean.result.DigitalSignWithP7Result;
import com.valvotra.esign.paas.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigestSignResult;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigitalSignP1Bean;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigitalSignP7Bean;
import com.valvotra.esign.paas.tech.bean.result.VerifyPdfResult;
import com.valvotra.esign.paas.tech.enums.IdNoTypeEnum;
import com.valvotra.esign.paas.tech.enums.OrganRegTypeEnum;
import com.valvotra.esign.paas.tech.enums.SignType;
import com.valvotra.esign.paas.tech.service.impl.SignVerifyServiceImpl;
import com.valvotra.esign.paas.tech.service.impl.UserSignServiceImpl;
import com.valvotra.tgpdfsign.sign.PdfSignImplTest;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import stub.DigitalSignStandIn;
import stub.StandInSdk;

/** User signing through UserSignServiceImpl on the stand-in: seals on a PDF, digital signatures of a text. */
class UserSignServiceTest {

    /**
     * TEXT contains '1', which the change test replaces with '2'.
     */
    private static final String TEXT = "合同编号 2026-001 同意签署";

    /**
     * JUnit creates a new instance per test method by default, so each test gets its own service.
     */
    private final UserSignService service = new UserSignServiceImpl(StandInSdk.client());

    @Test
    void organisationAndPersonSignAPdfThatVerifies() throws Exception {
        // false makes an organisation, with the second argument as its org code.
        String organ = account(false, "91330100MA2GUSER1K");
        String person = account(true, "110101199003070094");

        OrgSignParam org = sign(new OrgSignParam(), organ, PdfSignImplTest.threePages(), "o");
        org.setWillingnessId("will-org");
        // the proxy's account goes into the sign detail: the stand-in knows no such account
        org.setWillingnessAccountId("no-such-account");
        // An unknown proxy account gives error 1435203. The same param is then reused with the
        // person's account.
        assertEquals(1435203, service.orgSign(org).getErrCode());
        org.setWillingnessAccountId(person);
        FileDigestSignResult signed = service.orgSign(org);
        assertEquals(0, signed.getErrCode(), signed.getMsg());
        assertEquals("o", signed.getFileNo());

        // The person signs the organisation's output, adding a second revision to the same PDF.
        FileDigestSignResult twice = service.personSign(sign(new PersonSignParam(), person, signed.getStream(), "p"));
        assertEquals(0, twice.getErrCode(), twice.getMsg());

        FilePdfParam file = new FilePdfParam();
        file.setStreamFile(twice.getStream());
        // The organisation's signature covers the first revision only, which the verifier reports
        // as modified unless asked to show it.
        file.setShowModifySignatureInfo(true);
        VerifyPdfResult verified = new SignVerifyServiceImpl().localVerifyPdf(file);
        assertEquals(0, verified.getErrCode(), verified.getMsg());
        // The index checks below rely on the order: index 0 carries the organisation's CN and
        // index 1 the person's.
        assertEquals(2, verified.getSignatures().size());
        for (SignBean s : verified.getSignatures()) {
            assertTrue(s.getSignature().isValidate());
        }
        // Only the first signature is flagged as modified, and both still validate.
        assertTrue(verified.getSignatures().get(0).getSignature().isModified());
        assertFalse(verified.getSignatures().get(1).getSignature().isModified());
        assertEquals("示例用户科技有限公司", verified.getSignatures().get(0).getCert().getCn());
        assertEquals("李四", verified.getSignatures().get(1).getCert().getCn());
    }

    @Test
    void orgSignDrawsTheDateImageAtItsPosition() throws Exception {
        // Page 2 is given as a string, and 300,500 is where the centre of the date image must
        // land.
        ImageSignDateBean.Position at = new ImageSignDateBean.Position();
        at.setPosPage("2");
        at.setPosX(300);
        at.setPosY(500);
        ImageSignDateBean date = new ImageSignDateBean();
        date.setFormat("yyyy-MM-dd");
        date.setFont(new Font(Font.SERIF, Font.PLAIN, 12));
        date.setFontSize(12);
        date.setPositions(Collections.singletonList(at));
        OrgSignParam org = sign(new OrgSignParam(), account(false, "91330100MA2GUSER2K"), PdfSignImplTest.threePages(), "d");
        org.setImageSignDateBean(date);
        FileDigestSignResult signed = service.orgSign(org);
        assertEquals(0, signed.getErrCode(), signed.getMsg());

        // The date is drawn as its own image field, centred on the position of the page it names.
        AcroFields fields = new PdfReader(signed.getStream()).getAcroFields();
        // Picks the date field by the _QF_Attached_ part of its name. If none is found, the
        // assertion prints all field names.
        String name = fields.getFields().keySet().stream().filter(n -> n.contains("_QF_Attached_")).findFirst().orElse(null);
        assertTrue(name != null, fields.getFields().keySet().toString());
        AcroFields.FieldPosition drawn = fields.getFieldPositions(name).get(0);
        Rectangle r = drawn.position;
        assertEquals(2, drawn.page);
        // The centre must be within 1 point, e.g. (left + right) / 2 = 300.
        assertEquals(300, (r.getLeft() + r.getRight()) / 2, 1);
        assertEquals(500, (r.getBottom() + r.getTop()) / 2, 1);
        // The field must be more than twice as wide as it is tall.
        assertTrue(r.getWidth() > 2 * r.getHeight(), r.toString());

        FilePdfParam file = new FilePdfParam();
        file.setStreamFile(signed.getStream());
        VerifyPdfResult verified = new SignVerifyServiceImpl().localVerifyPdf(file);
        // Drawing the date adds no signature: there is one signature, valid and not flagged
        // modified.
        assertEquals(1, verified.getSignatures().size());
        assertTrue(verified.getSignatures().get(0).getSignature().isValidate());
        assertFalse(verified.getSignatures().get(0).getSignature().isModified());
    }

    @Test
    void aBatchOfTwoSignsEachAndARepeatedFileNoIsRefused() throws Exception {
        BatchPersonSignParam batch = new BatchPersonSignParam();
        batch.setAccountId(account(true, "110101199003070115"));
        // Two items with distinct file numbers b1 and b2 are signed under one person account set
        // on the batch.
        batch.setSignInfoParams(Arrays.asList(batchItem("b1"), batchItem("b2")));
        BatchFileDigestSignResult result = service.batchPersonSign(batch);
        assertEquals(0, result.getErrCode(), result.getMsg());
        assertEquals(2, result.getFileDigestSignResults().size());
        for (FileDigestSignResult r : result.getFileDigestSignResults()) {
            assertEquals(0, r.getErrCode(), r.getMsg());
            FilePdfParam file = new FilePdfParam();
            file.setStreamFile(r.getStream());
            // Verifies each output stream on its own; the first signature in each must validate.
            assertTrue(new SignVerifyServiceImpl().localVerifyPdf(file).getSignatures().get(0).getSignature().isValidate());
        }

        // A repeated fileNo b3 makes the whole batch fail, with a message naming the file's
        // unique-id field and no per-file results.
        batch.setSignInfoParams(Arrays.asList(batchItem("b3"), batchItem("b3")));
        result = service.batchPersonSign(batch);
        assertTrue(result.getMsg().contains("文件唯一标识"), result.getMsg());
        assertTrue(result.getFileDigestSignResults() == null);
    }

    /**
     * Covers all four pairs of key type and format, each with its own person id number.
     */
    @ParameterizedTest
    @CsvSource({"false,false,110101199003070011", "true,false,110101199003070027", "false,true,110101199003070043",
            "true,true,110101199003070051"})
    void signatureOfTextVerifiesUntilTextChanges(boolean sm2, boolean p7, String idNo) {
        DigitalSignBean text = new DigitalSignBean();
        text.setAccountId(account(true, idNo));
        text.setPlainText(TEXT);
        if (sm2) {
            // Before signing, registers this account with DigitalSignStandIn.useSm2.
            DigitalSignStandIn.useSm2(text.getAccountId());
        }
        VerifyDigitalSignP7Bean bean;
        if (p7) {
            DigitalSignWithP7Result signed = service.localDigitalSignWithP7(text);
            assertEquals(0, signed.getErrCode(), signed.getMsg());
            bean = new VerifyDigitalSignP7Bean();
            bean.setSignature(signed.getSignature());
        } else {
            DigitalSignWithP1Result signed = service.localDigitalSignWithP1(text);
            assertEquals(0, signed.getErrCode(), signed.getMsg());
            // The algorithm follows the key: SM3withSM2 when sm2 is true, SHA256withRSA otherwise.
            assertEquals(sm2 ? "SM3withSM2" : "SHA256withRSA", signed.getAlgorithm());
            VerifyDigitalSignP1Bean p1 = new VerifyDigitalSignP1Bean();
            p1.setSignature(signed.getSignature());
            p1.setAlgorithm(signed.getAlgorithm());
            // P1 verification takes the signature, algorithm, certificate and timestamp from the
            // sign result, whereas the P7 bean gets only the signature.
            p1.setCert(signed.getCertBean().getCert());
            p1.setTimestampSignature(signed.getTimestampSignature());
            bean = p1;
        }

        // The text is set through the P7 type, which the P1 bean also is, as the cast in verify()
        // shows.
        bean.setPlainText(TEXT);
        VerifyDigestSignResult ok = verify(bean, p7);
        assertEquals(0, ok.getErrCode(), ok.getMsg());
        // The verified certificate's subject must carry the account's name as CN.
        assertTrue(ok.getCertBean().getSubject().contains("CN=李四"), ok.getCertBean().getSubject());

        bean.setPlainText(TEXT.replace('1', '2'));
        // A single changed character must make verification fail with FailureCipherVerify.
        assertEquals(ErrorsDiscriptor.FailureCipherVerify.code(), verify(bean, p7).getErrCode());
    }

    @Test
    void smProviderSignsATextGivenInPieces() throws Exception {
        // The BC keys from TestCerts are unwrapped into the project's key types: the private
        // scalar d and the public point Q.
        KeyPair kp = TestCerts.sm2KeyPair();
        // The text inside brackets, given as one byte and two ranges of the bracketed buffer.
        byte[] framed = ("[" + TEXT + "]").getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("SM3withSM2", new SmProvider());
        signer.initSign(new Sm2PrivateKey(((BCECPrivateKey) kp.getPrivate()).getD()));
        // framed[0] is '[' and the last byte is ']'. Byte 1, then 5 bytes from 2, then length-8
        // bytes from 7 cover exactly bytes 1 to length-2, which is the text.
        signer.update(framed[1]);
        signer.update(framed, 2, 5);
        signer.update(framed, 7, framed.length - 8);
        byte[] signature = signer.sign();
        Signature verifier = Signature.getInstance("SM3withSM2", new SmProvider());
        verifier.initVerify(new Sm2PublicKey(((BCECPublicKey) kp.getPublic()).getQ()));
        // The verifier gets the text in one piece, so success shows that the split updates hashed
        // the same bytes.
        verifier.update(TEXT.getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(signature));
    }

    @Test
    void emptyTextIsRefused() {
        DigitalSignBean text = new DigitalSignBean();
        // The account id is arbitrary; only the empty text is under test here.
        text.setAccountId("any");
        text.setPlainText("");
        assertEquals(ErrorsDiscriptor.MissingArgumentsSpec.code(), service.localDigitalSignWithP1(text).getErrCode());

        VerifyDigitalSignP1Bean bean = new VerifyDigitalSignP1Bean();
        bean.setPlainText("");
        // A non-empty signature leaves plainText as the missing field that the message must name.
        bean.setSignature("AA==");
        VerifyDigestSignResult r = service.digitalVerifyWithP1(bean);
        assertEquals(ErrorsDiscriptor.MissingArgumentsSpec.code(), r.getErrCode());
        assertTrue(r.getMsg().contains("plainText"), r.getMsg());
    }

    private VerifyDigestSignResult verify(VerifyDigitalSignP7Bean bean, boolean p7) {
        // The P1 path casts the bean, so p7 false requires a VerifyDigitalSignP1Bean.
        return p7 ? service.digitalVerifyWithP7(bean) : service.digitalVerifyWithP1((VerifyDigitalSignP1Bean) bean);
    }

    /**
     * Fails the test unless the account is added. person selects a person with idNo as its id
     * number, otherwise an organisation with idNo as its org code.
     */
    private static String account(boolean person, String idNo) {
        AddAccountResult added;
        if (person) {
            PersonParam p = new PersonParam();
            p.setName("李四");
            p.setIdNo(idNo);
            p.setIdNoType(IdNoTypeEnum.MAINLAND);
            added = StandInSdk.client().accountService().addAccount(p);
        } else {
            OrganizeParam o = new OrganizeParam();
            o.setName("示例用户科技有限公司");
            o.setOrgCode(idNo);
            o.setRegType(OrganRegTypeEnum.MERGE);
            added = StandInSdk.client().accountService().addAccount(o);
        }
        assertEquals(0, added.getErrCode(), added.getMsg());
        return added.getAccountId();
    }

    /**
     * Fills the shared BaseSignParam fields, so one helper serves both OrgSignParam and
     * PersonSignParam, and returns the same object.
     */
    private static <T extends BaseSignParam> T sign(T param, String accountId, byte[] pdf, String fileNo) throws Exception {
        param.setAccountId(accountId);
        param.setFileBean(file(pdf, fileNo));
        param.setPosBeans(positions());
        param.setSignType(SignType.Single);
        param.setSealData(seal());
        return param;
    }

    /**
     * Sets the same fields as sign() except the account, which the batch sets once for all items.
     */
    private static BatchBaseSignParam batchItem(String fileNo) throws Exception {
        BatchBaseSignParam item = new BatchBaseSignParam();
        item.setFileBean(file(PdfSignImplTest.threePages(), fileNo));
        item.setPosBeans(positions());
        item.setSignType(SignType.Single);
        item.setSealData(seal());
        return item;
    }

    private static SignFilePdfParam file(byte[] pdf, String fileNo) {
        SignFilePdfParam file = new SignFilePdfParam();
        file.setStreamFile(pdf);
        file.setFileNo(fileNo);
        return file;
    }

    /**
     * Returns one position: page 1 at 200,300.
     */
    private static List<PosBean> positions() {
        PosBean pos = new PosBean();
        pos.setPosPage("1");
        pos.setPosX(200);
        pos.setPosY(300);
        return Collections.singletonList(pos);
    }

    /** A 100x100 red ring, PNG Base64. */
    private static String seal() throws Exception {
        // Uses ARGB so that the area outside the ring stays transparent in the PNG.
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.drawOval(5, 5, 90, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
