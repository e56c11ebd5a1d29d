/*
 * Pairs each of two names with the iText PdfName of a PDF blend mode, normal or multiply, for use
 * in a graphics state.
 */
package com.valvotra.esign.paas.tgpdfsign.enums;

import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfName;

public enum PdfGStateType {

    BM_NORMAL("BM_NORMAL",PdfGState.BM_NORMAL), //正常模式

    BM_MULTIPLY("BM_MULTIPLY",PdfGState.BM_MULTIPLY), //正片叠底模式

    ;


    /**
     * Holds the same text as the constant's own name, so getType and name() agree for both
     * constants.
     */
    private String type;
    private PdfName pdfName;

    private PdfGStateType(String type,PdfName pdfName){
        this.type = type;
        this.pdfName = pdfName;
    }

    public String getType(){
        return this.type;
    }

    public PdfName getPdfName(){
        return this.pdfName;
    }

}
