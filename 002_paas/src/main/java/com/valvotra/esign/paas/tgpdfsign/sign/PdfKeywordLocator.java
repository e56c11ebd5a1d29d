package com.valvotra.esign.paas.tgpdfsign.sign;

import com.itextpdf.text.pdf.PdfReader;
import com.valvotra.tgpdfsign.sign.PdfSignImpl;

/**
 * Keyword positions and signature XML of a PDF through the 003 engine (PdfSignImpl).
 */
public class PdfKeywordLocator extends PdfSignImpl {

    /**
     * Opens the file; a file that cannot be opened throws IllegalStateException with the engine's
     * code.
     */
    public void open(String filePath) {
        int code = setReader(filePath);
        if (0 != code) {
            throw new IllegalStateException("open pdf failed, code " + code);
        }
    }

    /**
     * Every place the keyword occurs, as "page,x,y" entries joined by "|" ("" when none); the
     * document stays open for further keywords.
     */
    public String locate(String keyword) {
        return SearchKeywordNoclose(keyword);
    }

    /**
     * Opens the file with its password; 0 when opened.
     */
    public int loadFile(String file, String password) {
        return setReader(file, password);
    }

    /**
     * Opens the PDF held in the bytes; 0 when opened.
     */
    public int loadBytes(byte[] bytes) {
        return setReaderByte(bytes);
    }

    public PdfReader getDocument() {
        return getPdfReader();
    }

    /**
     * The engine's XML of every signature (PdfSignImpl.GetAllSignature).
     */
    public String getSignInfosXml() {
        return GetAllSignature();
    }

    public void close() {
        closePDF();
    }
}
