package com.valvotra.esign.paas.tgpdfsign.sign;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.tgpdfsign.sign.PdfSignImpl;
import com.valvotra.tgpdfsign.sign.Signature;

import java.util.ArrayList;
import java.util.List;

/**
 * Seal stamping and signature merging through the 003 engine (PdfSignImpl): open, set the stamp
 * positions (or add GB stamps), createStamp, sign getToSignData, fillSignature, getOutput, close.
 */
public class PdfStamper {

    private final PdfSignImpl engine;

    public PdfStamper(byte[] ownerPassword) {
        this.engine = new PdfSignImpl(ownerPassword);
    }

    /**
     * Opens the PDF held in the bytes; 0 when opened.
     */
    public int openStream(byte[] pdf) {
        return engine.setReaderByte(pdf);
    }

    /**
     * Opens the file; 0 when opened.
     */
    public int openFile(String file) {
        return engine.setReader(file);
    }

    public void setProxy(String proxyIp, int proxyPort) {
        engine.setProxy(proxyIp, proxyPort);
    }

    /**
     * The seals to stamp, all covered by one signature.
     */
    public void setStampPositions(List<? extends Signature> positions) throws SuperException {
        engine.setSignatureInfoList(new ArrayList<Signature>(positions));
    }

    /**
     * Adds a stamp of the GB seal (Base64 DER) at the position.
     */
    public void addStamp(String sealData, Signature position) throws SuperException {
        engine.setGbSignatureInfo(sealData, position);
    }

    /**
     * Draws the stamps and reserves the signature; 0 when done.
     */
    public int createStamp() throws SuperException {
        return engine.createMulSignStamperImg();
    }

    /**
     * The bytes the signature covers.
     */
    public byte[] getToSignData() {
        return engine.GetFileContentBytes();
    }

    /**
     * Writes the Base64 signature into the reserved place; 0 when done.
     */
    public int fillSignature(String signature, String digest) throws SuperException {
        return engine.AddSignData(signature, digest);
    }

    public byte[] getOutput() {
        return engine.GetOutputByte();
    }

    public void close() {
        engine.closePDF();
    }
}
