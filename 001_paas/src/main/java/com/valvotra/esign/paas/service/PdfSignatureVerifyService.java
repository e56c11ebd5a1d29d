package com.valvotra.esign.paas.service;

import com.valvotra.esign.paas.model.verify.PdfVerifyResult;

/**
 * PDF验签接口
 *
 **/
public interface PdfSignatureVerifyService {

    /**
     * 本地对PDF文档进行验签。
     *
     * @param pdfPath PDF文件路径。
     * @return PDF验签结果
     */
    PdfVerifyResult localVerifyPdf(String pdfPath);

    /**
     * 本地对PDF文档进行验签。可指定PDF所有者密码
     *
     * @param pdfPath 待验签PDF。
     * @param ownerpw PDF所有者密码（未加密的PDF可为null）
     * @return PDF验签结果
     */
    PdfVerifyResult localVerifyPdf(String pdfPath, String ownerpw);

    /**
     * 本地对PDF文档进行验签。可指定PDF所有者密码
     *
     * @param pdf     待验签PDF。
     * @param ownerpw PDF所有者密码（未加密的PDF可为null）
     * @return PDF验签结果
     */
    PdfVerifyResult localVerifyPdf(byte[] pdf, String ownerpw);


}
