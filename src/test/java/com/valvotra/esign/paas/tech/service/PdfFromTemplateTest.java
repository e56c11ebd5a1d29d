/*
 * Tests filling PDF templates through PdfDocumentServiceImpl. template builds a one-page PDF in
 * memory with a paragraph and three text fields, and values supplies text for two of them. pieces
 * maps each text piece rendered on page 1 to its font name and baseline start. The tests fill the
 * template from a byte array or from a file path, with or without flattening, and add tables
 * either into the "items" field or under a keyword. They then check the text, fonts, positions and
 * kept fields, plus the error codes for an unknown keyword and a missing file.
 */
package com.valvotra.esign.paas.tech.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.TextField;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;
import com.valvotra.esign.paas.esign.utils.exception.ErrorSDK;
import com.valvotra.esign.paas.seal.sdk.util.FontUtil;
import com.valvotra.esign.paas.tech.bean.bean.PdfTableBean;
import com.valvotra.esign.paas.tech.bean.request.SignFilePdfParam;
import com.valvotra.esign.paas.tech.bean.result.FileCreateFromTemplateResult;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.FontNames;
import com.valvotra.esign.paas.tech.service.sign.PdfDocumentServiceImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.StandInSdk;

/** PdfDocumentService.createFileFromTemplate fills the form fields in the asked font and draws the tables. */
class PdfFromTemplateTest {

    /**
     * Built on the shared StandInSdk client, which also initialises the SDK default for this
     * class.
     */
    private final PdfDocumentService service = new PdfDocumentServiceImpl(StandInSdk.client());

    /** One page, the text "Template", text fields "name" and "code" and the table field "items". */
    static byte[] template() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document();
        PdfWriter writer = PdfWriter.getInstance(doc, out);
        doc.open();
        doc.add(new Paragraph("Template"));
        // A Rectangle takes lower-left and upper-right corners in PDF points, so "items" is a 400
        // by 200 area below the two single-line fields.
        writer.addAnnotation(new TextField(writer, new Rectangle(100, 700, 300, 720), "name").getTextField());
        writer.addAnnotation(new TextField(writer, new Rectangle(100, 660, 300, 680), "code").getTextField());
        writer.addAnnotation(new TextField(writer, new Rectangle(100, 400, 500, 600), "items").getTextField());
        doc.close();
        return out.toByteArray();
    }

    static Map<String, Object> values() {
        // A fresh mutable map on each call; "items" has no entry because the table fills that
        // field.
        Map<String, Object> values = new HashMap<>();
        values.put("name", "张三");
        values.put("code", "Contract-42");
        return values;
    }

    /** Text of page 1 mapped to the font and the baseline start of each piece. */
    static Map<String, Object[]> pieces(PdfReader reader) throws Exception {
        Map<String, Object[]> at = new HashMap<>();
        // Pieces are keyed by their text, so a piece rendered twice keeps only the last font and
        // position seen.
        new PdfReaderContentParser(reader).processContent(1, new RenderListener() {
            public void renderText(TextRenderInfo info) {
                at.put(info.getText(), new Object[]{info.getFont().getPostscriptFontName(), info.getBaseline().getStartPoint()});
            }
            public void beginTextBlock() { }
            public void endTextBlock() { }
            public void renderImage(ImageRenderInfo info) { }
        });
        return at;
    }

    @Test
    void streamTemplateFilledFlatWithTable() throws Exception {
        SignFilePdfParam param = new SignFilePdfParam();
        param.setStreamFile(template());
        PdfTableBean table = new PdfTableBean();
        table.setTableName("items");
        table.setTableHeader(new String[]{"序号", "Item"});
        table.setTableDatas(Arrays.asList(Arrays.asList("1", "苹果"), Arrays.asList("2", "Pear"), Arrays.asList("3", "橙子")));

        FileCreateFromTemplateResult result = service.createFileFromTemplate(param, true, values(), FontNames.SIMKAI, null,
                Collections.singletonList(table));

        assertEquals(0, result.getErrCode(), result.getMsg());
        PdfReader reader = new PdfReader(result.getStream());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        for (String s : new String[]{"张三", "Contract-42", "序号", "苹果", "Pear", "橙子"}) {
            assertTrue(text.contains(s), s + " in " + text);
        }
        // The rows must show up in the extracted text in the same order as tableDatas.
        assertTrue(text.indexOf("苹果") < text.indexOf("Pear") && text.indexOf("Pear") < text.indexOf("橙子"));
        // Flattening turns the filled fields into page content, so no form fields remain.
        assertTrue(reader.getAcroFields().getFields().isEmpty());
        // The requested font is loaded the same way to get its PostScript name; endsWith allows
        // for the subset tag that an embedded font carries in front of that name.
        String asked = BaseFont.createFont("simkai.ttf", BaseFont.IDENTITY_H, true, false,
                FontUtil.loadFontBytes("simkai"), null).getPostscriptFontName();
        Map<String, Object[]> at = pieces(reader);
        assertTrue(((String) at.get("张三")[0]).endsWith(asked), at.get("张三")[0] + " / " + asked);
        assertTrue(((String) at.get("橙子")[0]).endsWith(asked));
    }

    @Test
    void fileTemplateFilledKeepsFields(@TempDir Path dir) throws Exception {
        Path src = dir.resolve("template.pdf");
        Files.write(src, template());
        SignFilePdfParam param = new SignFilePdfParam();
        param.setSrcPdfFile(src.toString());
        param.setDstPdfFile(dir.resolve("out/filled.pdf").toString());

        // With flatten set to false the fields remain, so their values can be read back with
        // getField.
        FileCreateFromTemplateResult result = service.createFileFromTemplate(param, false, values());

        assertEquals(0, result.getErrCode(), result.getMsg());
        PdfReader reader = new PdfReader(result.getDstPdfFile());
        assertEquals("张三", reader.getAcroFields().getField("name"));
        assertEquals("Contract-42", reader.getAcroFields().getField("code"));
        // The "out" folder did not exist in the temp directory, so the fill succeeds only if that
        // missing folder gets created.
        assertEquals("out", new File(result.getDstPdfFile()).getParentFile().getName());
    }

    @Test
    void tableByKeywordStandsUnderTheKeyword() throws Exception {
        SignFilePdfParam param = new SignFilePdfParam();
        param.setStreamFile(template());
        PdfTableBean table = new PdfTableBean();
        // With createType 1 the table is placed by the keyword text on page 1, as the position
        // checks below require.
        table.setCreateType(1);
        table.setAssignedPage(1);
        table.setKeyword("Template");
        table.setTableDatas(Collections.singletonList(Arrays.asList("Cell-A", "Cell-B")));

        FileCreateFromTemplateResult result = service.createFileFromTemplate(param, true, values(), FontNames.SIMSUN, null,
                Collections.singletonList(table));

        assertEquals(0, result.getErrCode(), result.getMsg());
        Map<String, Object[]> at = pieces(new PdfReader(result.getStream()));
        Vector keyword = (Vector) at.get("Template")[1];
        Vector cell = (Vector) at.get("Cell-A")[1];
        // PDF y grows upward, so the first cell's baseline must lie more than 5 and less than 40
        // points below the keyword's, and it may not start left of the keyword.
        assertTrue(cell.get(1) < keyword.get(1) - 5 && cell.get(1) > keyword.get(1) - 40, cell.toString());
        assertTrue(cell.get(0) >= keyword.get(0));

        // The same parameters are reused with a keyword that is not on the page, which must
        // produce the autofill failure code.
        table.setKeyword("Nowhere");
        result = service.createFileFromTemplate(param, true, values(), FontNames.SIMSUN, null, Collections.singletonList(table));
        assertEquals(ErrorSDK.Sign_AutoFillTextFieldFailed.code(), result.getErrCode());
    }

    @Test
    void missingTemplatePathFails() {
        SignFilePdfParam param = new SignFilePdfParam();
        param.setSrcPdfFile("/no/such/template.pdf");

        FileCreateFromTemplateResult result = service.createFileFromTemplate(param, true, values());

        // An unreadable source path comes back as a FILE_READ_ERROR result rather than an
        // exception.
        assertEquals(ErrorCode.FILE_READ_ERROR.code(), result.getErrCode());
    }
}
