package com.valvotra.tgpdfsign.util;

import com.itextpdf.text.pdf.PdfIndirectReference;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfWriter;
import com.valvotra.tgpdfsign.sign.TGPdfFormField;

import java.util.List;

/**
 * The reference iText 5 gives the signature dictionary. PdfSignatureAppearance.preClose takes
 * the writer's next object number for it, and PdfStamper.addAnnotation writes a field at once, so
 * fields that share the signature (other pages, edge slices) must name that number before it is
 * taken.
 */
public final class SignatureReference extends PdfIndirectReference {

    private SignatureReference(int number) {
        super(PdfObject.INDIRECT, number);
    }

    /**
     * Gives the fields their own object numbers first, then returns the number preClose will
     * take. Valid only while nothing else takes a writer reference before preClose.
     */
    public static PdfIndirectReference next(PdfWriter writer, List<TGPdfFormField> fields) {
        for (TGPdfFormField field : fields) {
            field.getPdfFormField().getIndirectReference();
        }
        return new SignatureReference(writer.getPdfIndirectReference().getNumber() + 1);
    }
}
