package com.valvotra.esign.paas.tgpdfsign.sign;

import com.itextpdf.text.pdf.FieldDictionary;

/**
 * A field name, its dictionary and its page number. All of them stay null or 0 until set.
 */
public class SignatureField {
    private int pageNumber;
    private FieldDictionary fieldDictionary;
    private String fieldName;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public FieldDictionary getFieldDictionary() {
        return fieldDictionary;
    }

    public void setFieldDictionary(FieldDictionary fieldDictionary) {
        this.fieldDictionary = fieldDictionary;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
