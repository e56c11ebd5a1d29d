package com.valvotra.esign.paas.pdf.template;

import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.TextField;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.BaseFont;
import com.valvotra.esign.paas.pdf.template.model.PdfTableModel;
import com.valvotra.esign.paas.seal.sdk.util.FontUtil;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class PdfTemplateFillerTest {

    /** A one-page template with the text fields "name" and "code" and the table field "items". */
    static byte[] template() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document();
        PdfWriter writer = PdfWriter.getInstance(doc, out);
        doc.open();
        doc.add(new com.itextpdf.text.Paragraph("Template"));
        writer.addAnnotation(new TextField(writer, new Rectangle(100, 700, 300, 720), "name").getTextField());
        writer.addAnnotation(new TextField(writer, new Rectangle(100, 660, 300, 680), "code").getTextField());
        writer.addAnnotation(new TextField(writer, new Rectangle(100, 400, 500, 600), "items").getTextField());
        doc.close();
        return out.toByteArray();
    }

    @Test
    void fillsFieldsInTheFontAndDrawsTable() throws Exception {
        Map<String, Object> values = new HashMap<>();
        values.put("name", "张三");
        values.put("code", "Contract-42");
        PdfTemplateFiller filler = new PdfTemplateFiller(template(), null, values, null);
        Map<String, byte[]> fonts = new LinkedHashMap<>();
        byte[] font = FontUtil.loadFontBytes("simsun");
        fonts.put("/fonts/simsun.ttf", font);
        filler.setFonts(fonts);
        PdfTableModel table = new PdfTableModel();
        table.setTableName("items");
        table.setTableHeader(new String[]{"序号", "Item"});
        table.setTableDatas(Arrays.asList(Arrays.asList("1", "苹果"), Arrays.asList("2", "Pear"), Arrays.asList("3", "橙子")));
        filler.setTables(Collections.singletonList(table));

        PdfReader reader = new PdfReader(filler.byteCreate(true));
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        for (String s : new String[]{"张三", "Contract-42", "序号", "苹果", "Pear", "橙子"}) {
            assertTrue(text.contains(s), s + " in " + text);
        }
        assertTrue(text.indexOf("苹果") < text.indexOf("Pear") && text.indexOf("Pear") < text.indexOf("橙子"));
        assertTrue(reader.getAcroFields().getFields().isEmpty());

        String asked = BaseFont.createFont("simsun.ttf", BaseFont.IDENTITY_H, true, false, font, null).getPostscriptFontName();
        StringBuilder fontsOfName = new StringBuilder();
        new PdfReaderContentParser(reader).processContent(1, new RenderListener() {
            public void renderText(TextRenderInfo info) {
                if (info.getText().contains("张")) {
                    fontsOfName.append(info.getFont().getPostscriptFontName());
                }
            }
            public void beginTextBlock() { }
            public void endTextBlock() { }
            public void renderImage(ImageRenderInfo info) { }
        });
        assertTrue(fontsOfName.toString().endsWith(asked), fontsOfName + " / " + asked);
    }

    @Test
    void tableByKeywordStandsUnderTheKeyword() throws Exception {
        PdfTableModel table = new PdfTableModel();
        table.setCreateType(1);
        table.setAssignedPage(1);
        table.setKeyword("Template");
        table.setTableDatas(Collections.singletonList(Arrays.asList("Cell-A", "Cell-B")));
        PdfTemplateFiller filler = new PdfTemplateFiller(template(), null, null, null);
        filler.setTables(Collections.singletonList(table));
        PdfReader reader = new PdfReader(filler.byteCreate(false));
        Map<String, float[]> at = new HashMap<>();
        new PdfReaderContentParser(reader).processContent(1, new RenderListener() {
            public void renderText(TextRenderInfo info) {
                at.put(info.getText(), new float[]{info.getBaseline().getStartPoint().get(0), info.getBaseline().getStartPoint().get(1)});
            }
            public void beginTextBlock() { }
            public void endTextBlock() { }
            public void renderImage(ImageRenderInfo info) { }
        });
        float[] keyword = at.get("Template");
        float[] cell = at.get("Cell-A");
        assertNotNull(cell);
        assertTrue(cell[1] < keyword[1] - 5 && cell[1] > keyword[1] - 40, Arrays.toString(cell));
        assertTrue(cell[0] >= keyword[0] && cell[0] < at.get("Cell-B")[0]);

        table.setKeyword("Nowhere");
        assertThrows(IOException.class, () -> filler.byteCreate(false));
    }

    @Test
    void missingTemplatePathFails() {
        PdfTemplateFiller filler = new PdfTemplateFiller("/no/such/template.pdf", null, new HashMap<>(), null);
        assertThrows(IOException.class, () -> filler.byteCreate(true));
    }
}
