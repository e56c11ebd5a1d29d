/*
 * Plain holder linking an iText PdfFormField to its field name and page number; the setters store
 * values unchecked, and pageNum starts at 0.
 */
package com.valvotra.tgpdfsign.sign;

import com.itextpdf.text.pdf.PdfFormField;

public class TGPdfFormField {

	private int pageNum;

	private PdfFormField pdfFormField;

	private String fieldName;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public PdfFormField getPdfFormField() {
		return pdfFormField;
	}

	public void setPdfFormField(PdfFormField pdfFormField) {
		this.pdfFormField = pdfFormField;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

}
