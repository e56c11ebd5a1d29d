package com.valvotra.esign.paas.tgpdfsign.enums;

import com.itextpdf.text.pdf.cm;
import com.itextpdf.text.pdf.da;

public enum PdfGStateType {

    BM_NORMAL("BM_NORMAL",cm.aGM), //正常模式

    BM_MULTIPLY("BM_MULTIPLY",cm.aGO), //正片叠底模式

    ;


    private String type;
    private da pdfName;

    /**
     * The type string always equals the constant's name; the second argument is kept as given and
     * returned by getPdfName.
     */
    private PdfGStateType(String type,da pdfName){
        this.type = type;
        this.pdfName = pdfName;
    }

    public String getType(){
        return this.type;
    }

    public da getPdfName(){
        return this.pdfName;
    }

}
