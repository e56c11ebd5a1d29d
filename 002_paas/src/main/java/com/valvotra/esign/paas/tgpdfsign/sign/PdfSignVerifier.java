package com.valvotra.esign.paas.tgpdfsign.sign;

import com.itextpdf.text.pdf.PdfReader;
import com.valvotra.tgpdfsign.sign.PdfSignImpl;

/**
 * Reads the signatures of a PDF through the 003 engine (PdfSignImpl): load, then getSignInfos
 * gives the engine's signature XML, then close.
 */
public class PdfSignVerifier extends PdfSignImpl {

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

    public PdfReader getReader() {
        return getPdfReader();
    }

    /**
     * The engine's XML of every signature (PdfSignImpl.GetAllSignature).
     */
    public String getSignInfos() {
        return GetAllSignature();
    }

    public void close() {
        closePDF();
    }
}
