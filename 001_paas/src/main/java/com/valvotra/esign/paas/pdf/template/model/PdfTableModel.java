package com.valvotra.esign.paas.pdf.template.model;

import com.valvotra.esign.paas.pdf.template.table.TableTemplate;

/**
 * 模板填充时绘制的表格
 * Made from a PdfTableBean by a JSON copy; PdfTemplateFiller draws it.
 */
public class PdfTableModel extends TableTemplate {
}
