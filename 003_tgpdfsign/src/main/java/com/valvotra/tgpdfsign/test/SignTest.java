/*
 * Manual run: opens a PDF at a fixed local path and prints what SearchKeywordNoclose returns for a
 * fixed keyword.
 */
package com.valvotra.tgpdfsign.test;

import com.valvotra.tgpdfsign.sign.PdfSignImpl;

public class SignTest {

    public static void main(String args[]){
        PdfSignImpl pdfSign=new PdfSignImpl();
        pdfSign.setReader("D://merge.pdf");
        System.out.println(pdfSign.SearchKeywordNoclose("出借风险提"));
    }
}
