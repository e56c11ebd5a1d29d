package com.valvotra.esign.paas.tech.bean.bean;

import com.valvotra.esign.paas.pdf.template.table.TableTemplate;

/**
 * 模板文档中的表格
 * The properties are those of TableTemplate, so the JSON copy into PdfTableModel carries them all.
 */
public class PdfTableBean extends TableTemplate {
}
