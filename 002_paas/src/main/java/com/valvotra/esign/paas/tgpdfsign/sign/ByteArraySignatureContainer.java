/*
 * Hands a signature computed elsewhere to iText's external-container signing step, which embeds
 * whatever bytes sign returns.
 */
package com.valvotra.esign.paas.tgpdfsign.sign;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.security.ExternalSignatureContainer;

import java.io.InputStream;

public class ByteArraySignatureContainer implements ExternalSignatureContainer {
    protected byte[] signatureBytes;

    public ByteArraySignatureContainer(byte[] sig) {
        this.signatureBytes = sig;
    }

    @Override
    public byte[] sign(InputStream data) {
        // The data stream is never read, so the result does not depend on the document content.
        return this.signatureBytes;
    }

    @Override
    public void modifySigningDictionary(PdfDictionary signDic) {
    }
}
