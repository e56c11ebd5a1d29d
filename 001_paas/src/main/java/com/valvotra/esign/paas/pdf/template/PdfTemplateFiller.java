/*
 * Loads a PDF template from bytes or from a path, fills its form fields with text, optionally
 * draws tables onto pages, and returns the result as bytes or writes it to a file. byteCreate
 * drives the flow in a fixed order: read the template, open a stamper, register fonts, fill
 * fields, draw each table, set flattening, then close the stamper. Closing must come before the
 * output bytes are read. All settings are fields that must be set before create or byteCreate is
 * called.
 */
package com.valvotra.esign.paas.pdf.template;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.valvotra.esign.paas.pdf.template.model.PdfTableModel;
import com.valvotra.esign.paas.pdf.template.reader.TemplateReaderFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 模板填充
 * Fills a PDF template's form fields with the given values in the given font, and draws the given
 * tables. The template is given as bytes, or as a path read through a TemplateReader.
 */
public class PdfTemplateFiller {

    private static final Logger LOGGER = LoggerFactory.getLogger(PdfTemplateFiller.class);

    private static final String PDF_SUFFIX = ".pdf";

    /**
     * When non-null, this takes precedence over templatePath.
     */
    private byte[] template;

    private String templatePath;

    /**
     * Used as the owner password when the template is opened; null opens it without a password.
     */
    private String password;

    private Map<String, Object> txtFields;

    private Float fontSize;

    private Proxy proxy;

    /**
     * create needs this set, because new File with a null path throws NullPointerException.
     */
    private String dstDirectory;

    private Map<String, byte[]> fonts;

    private List<PdfTableModel> tables;

    /**
     * @param template 模板内容
     * @param password 模板的所有者密码，可为空
     * @param txtFields 表单域名称和填充值
     * @param fontSize 填充字号，为空时用表单域自身的字号
     */
    public PdfTemplateFiller(byte[] template, String password, Map<String, Object> txtFields, Float fontSize) {
        this.template = template;
        this.password = password;
        this.txtFields = txtFields;
        this.fontSize = fontSize;
    }

    /**
     * Same as the byte form; the template is read from the path when the PDF is made.
     */
    public PdfTemplateFiller(String templatePath, String password, Map<String, Object> txtFields, Float fontSize) {
        // The cast selects the byte-array constructor, and the null template then makes byteCreate
        // read from templatePath.
        this((byte[]) null, password, txtFields, fontSize);
        this.templatePath = templatePath;
    }

    /**
     * 读取模板时使用的代理，可为空
     */
    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * The output path: a file path, or an existing directory that gets a new file.
     */
    public void setDstDirectory(String dstDirectory) {
        this.dstDirectory = dstDirectory;
    }

    /**
     * Fonts keyed by resource name (for example "/fonts/simsun.ttf"), valued by the font bytes.
     * The first font fills the fields and tables; all of them serve as substitution fonts.
     */
    public void setFonts(Map<String, byte[]> fonts) {
        this.fonts = fonts;
    }

    public void setTables(List<PdfTableModel> tables) {
        this.tables = tables;
    }

    /**
     * 生成文件
     */
    public File create(boolean isFlat) throws IOException {
        byte[] bs = byteCreate(isFlat);
        // An existing directory gets a random UUID file name ending in .pdf. Any other path is
        // written as a file: missing parent directories are created first, and an existing file is
        // overwritten.
        File file = new File(dstDirectory);
        if (file.isDirectory()) {
            file = new File(file, UUID.randomUUID().toString() + PDF_SUFFIX);
        } else if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.write(file.toPath(), bs);
        return file;
    }

    /**
     * 生成文件内容
     *
     * @param isFlat 是否扁平化表单域
     */
    public byte[] byteCreate(boolean isFlat) throws IOException {
        // A set byte array wins; otherwise the reader chosen for templatePath loads the template,
        // receiving the proxy, which may be null.
        byte[] src = template != null ? template : TemplateReaderFactory.create(templatePath).read(proxy);
        // getBytes uses the platform default charset, so a non-ASCII password depends on that
        // setting.
        PdfReader reader = password == null ? new PdfReader(src) : new PdfReader(src, password.getBytes());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            PdfStamper stamper = new PdfStamper(reader, out);
            AcroFields form = stamper.getAcroFields();
            // Fonts are registered before filling because fillFields applies the first font to
            // each field. The font is null when no fonts are set.
            BaseFont font = createFonts(form);
            fillFields(form, font);
            if (tables != null) {
                for (PdfTableModel table : tables) {
                    drawTable(stamper, form, font, table);
                }
            }
            // Flattening must be chosen before close, because the stamper writes its output when
            // it is closed; only then does out hold the complete PDF.
            stamper.setFormFlattening(isFlat);
            stamper.close();
        } catch (DocumentException e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            reader.close();
        }
        return out.toByteArray();
    }

    private static BaseFont fallbackFont() throws IOException, DocumentException {
        return BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
    }

    private BaseFont createFonts(AcroFields form) throws IOException, DocumentException {
        BaseFont first = null;
        // With no font map nothing is registered, not even the Helvetica fallback, and the fields
        // keep their own fonts.
        if (fonts == null) {
            return null;
        }
        // Iteration follows the map's own order, so the first font is predictable only with an
        // ordered map such as LinkedHashMap.
        for (Map.Entry<String, byte[]> entry : fonts.entrySet()) {
            if (entry.getValue() == null) {
                LOGGER.warn("font {} has no content.", entry.getKey());
                continue;
            }
            // iText tells a TrueType font by the name's ending, so the key's file name is used.
            String name = new File(entry.getKey()).getName();
            // Identity-H encoding with embedding lets any glyph the font has be written. Caching
            // is off, and the font is built from the given bytes.
            BaseFont bf = BaseFont.createFont(name, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, false, entry.getValue(), null);
            form.addSubstitutionFont(bf);
            if (first == null) {
                first = bf;
            }
        }
        // Characters the fonts lack (a CJK-only font has no Latin) fall back to Helvetica.
        form.addSubstitutionFont(fallbackFont());
        return first;
    }

    private void fillFields(AcroFields form, BaseFont font) throws IOException, DocumentException {
        if (txtFields == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : txtFields.entrySet()) {
            String name = entry.getKey();
            // A name missing from the template is logged and skipped, and the fill does not fail.
            if (!form.getFields().containsKey(name)) {
                LOGGER.warn("no field named {} in template.", name);
                continue;
            }
            if (font != null) {
                form.setFieldProperty(name, "textfont", font, null);
            }
            if (fontSize != null) {
                form.setFieldProperty(name, "textsize", fontSize, null);
            }
            // Values become text through String.valueOf, so 42 becomes "42", and a null value sets
            // the field to an empty string.
            form.setField(name, entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
    }

    /**
     * createType 0 draws the table in place of the form field named tableName, as wide as the
     * field; createType 1 draws it on assignedPage under the keyword, keywordPosYOffset below its
     * baseline, from the keyword's x to the same margin on the right.
     */
    private void drawTable(PdfStamper stamper, AcroFields form, BaseFont font, PdfTableModel model) throws IOException {
        int page;
        float left;
        float top;
        float width;
        // Any createType other than 1 uses form-field placement.
        if (model.getCreateType() == 1) {
            page = model.getAssignedPage();
            // Pages count from 1, so a page of 0 or a page past the last one throws before the
            // keyword search.
            if (page < 1 || page > stamper.getReader().getNumberOfPages()) {
                throw new IOException("table page out of range: " + page);
            }
            Vector pos = locateKeyword(stamper.getReader(), page, model.getKeyword());
            if (pos == null) {
                throw new IOException("table keyword not found: " + model.getKeyword());
            }
            Rectangle size = stamper.getReader().getPageSize(page);
            left = pos.get(Vector.I1);
            // The offset is added to the baseline y, and PDF y grows upward. For example, a
            // baseline at 500 with an offset of -20 puts the table top at 480.
            top = pos.get(Vector.I2) + model.getKeywordPosYOffset();
            // The right margin mirrors the left gap. On a page 595 wide starting at 0, with the
            // keyword at x 72, the width is 595 - 72 - 72 = 451.
            width = size.getRight() - left - (left - size.getLeft());
        } else {
            List<AcroFields.FieldPosition> positions = form.getFieldPositions(model.getTableName());
            if (positions == null || positions.isEmpty()) {
                throw new IOException("table field not found: " + model.getTableName());
            }
            // Only the field's first widget is used, and its page and rectangle place the table.
            AcroFields.FieldPosition position = positions.get(0);
            page = position.page;
            left = position.position.getLeft();
            top = position.position.getTop();
            width = position.position.getWidth();
            // The field is removed so its own widget is not left on the page beneath the table.
            form.removeField(model.getTableName());
        }
        PdfPTable table = buildTable(model, font);
        // iText needs a total width greater than zero before writeSelectedRows can lay out the
        // rows.
        table.setTotalWidth(width);
        table.writeSelectedRows(0, -1, left, top, stamper.getOverContent(page));
    }

    private PdfPTable buildTable(PdfTableModel model, BaseFont font) throws IOException {
        String[] header = model.getTableHeader();
        List<List<String>> datas = model.getTableDatas();
        // The header length sets the column count. Without a header, the first data row's size
        // sets it, so a first row of three cells gives three columns.
        int columns = header != null ? header.length : (datas != null && !datas.isEmpty() ? datas.get(0).size() : 0);
        if (columns == 0) {
            throw new IOException("table has no column: " + model.getTableName());
        }
        PdfPTable table = new PdfPTable(columns);
        try {
            if (model.getColumnWidthProportion() != null) {
                // setWidths throws DocumentException when the number of proportions differs from
                // the column count.
                table.setWidths(model.getColumnWidthProportion());
            }
        } catch (DocumentException e) {
            throw new IOException(e.getMessage(), e);
        }
        if (header != null) {
            for (String text : header) {
                table.addCell(createCell(text, font, model.getHeaderFontSize(), model.getHeaderHeight(),
                        model.getHeaderHorizontalAlignment(), model.getHeaderVerticalAlignment(), model.isBorder()));
            }
        }
        if (datas != null) {
            for (List<String> row : datas) {
                // Each row is padded with empty cells or cut to the column count, so a short row
                // never shifts the rows after it. For example, a two-cell row in a three-column
                // table gets one empty cell.
                for (int i = 0; i < columns; i++) {
                    String text = i < row.size() ? row.get(i) : "";
                    table.addCell(createCell(text, font, model.getCellFontSize(), model.getCellHeight(),
                            model.getCellHorizontalAlignment(), model.getCellVerticalAlignment(), model.isBorder()));
                }
            }
        }
        return table;
    }

    /**
     * Horizontal alignment 0/1/2 is left/center/right (iText's own values); vertical 0/1/2 is
     * top/middle/bottom. A height of 0 or less lets the row fit its text.
     */
    private PdfPCell createCell(String text, BaseFont font, float fontSize, float height, int horizontal, int vertical, boolean border) {
        FontSelector selector = new FontSelector();
        if (font != null) {
            // The chosen font is added first, so FontSelector uses it for each character it
            // contains and falls back to Helvetica for the rest.
            selector.addFont(new Font(font, fontSize));
        }
        selector.addFont(new Font(Font.FontFamily.HELVETICA, fontSize));
        PdfPCell cell = new PdfPCell(selector.process(text == null ? "" : text));
        cell.setHorizontalAlignment(horizontal);
        // The vertical value is added to ALIGN_TOP, relying on iText's consecutive constants, so 1
        // gives ALIGN_MIDDLE and 2 gives ALIGN_BOTTOM.
        cell.setVerticalAlignment(Element.ALIGN_TOP + vertical);
        if (height > 0) {
            cell.setFixedHeight(height);
        }
        if (!border) {
            cell.setBorder(Rectangle.NO_BORDER);
        }
        return cell;
    }

    /**
     * The baseline start of the keyword's first character on the page, or null.
     */
    private Vector locateKeyword(PdfReader reader, int page, String keyword) throws IOException {
        if (keyword == null || keyword.isEmpty()) {
            return null;
        }
        final StringBuilder text = new StringBuilder();
        final List<Vector> starts = new ArrayList<>();
        new PdfReaderContentParser(reader).processContent(page, new RenderListener() {
            @Override
            public void renderText(TextRenderInfo renderInfo) {
                // Each character is recorded together with a baseline start, which keeps text and
                // starts index-aligned. A render piece holding several characters adds its start
                // once per character.
                for (TextRenderInfo info : renderInfo.getCharacterRenderInfos()) {
                    String s = info.getText();
                    for (int i = 0; i < s.length(); i++) {
                        text.append(s.charAt(i));
                        starts.add(info.getBaseline().getStartPoint());
                    }
                }
            }

            @Override
            public void beginTextBlock() {
            }

            @Override
            public void endTextBlock() {
            }

            @Override
            public void renderImage(ImageRenderInfo renderInfo) {
            }
        });
        // Matching runs over the text in content-stream order, so a keyword split across text
        // operations still matches. Only the first occurrence is used.
        int index = text.indexOf(keyword);
        return index < 0 ? null : starts.get(index);
    }
}
