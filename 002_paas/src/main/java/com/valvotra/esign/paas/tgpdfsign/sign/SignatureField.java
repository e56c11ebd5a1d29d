/*
 * Pairs an iText form field dictionary with its field name and page number, so a signature field
 * can be located and addressed later.
 */
package com.valvotra.esign.paas.tgpdfsign.sign;

import com.itextpdf.text.pdf.PdfFormField;

public class SignatureField {
    private int pageNumber;
    /**
     * Held by reference; changes made to the PdfFormField through this getter affect the same
     * object.
     */
    private PdfFormField fieldDictionary;
    private String fieldName;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public PdfFormField getFieldDictionary() {
        return fieldDictionary;
    }

    public void setFieldDictionary(PdfFormField fieldDictionary) {
        this.fieldDictionary = fieldDictionary;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
