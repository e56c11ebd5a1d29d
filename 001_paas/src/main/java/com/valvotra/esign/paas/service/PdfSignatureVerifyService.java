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
     * 本地对PDF文档进行验签。可指定信任证书
     *
     * @param pdfPath 待验签PDF。
     * @param pemPath 信任证书路径（X.509证书，必须为PEM格式，不支持交叉证书）
     * @return PDF验签结果
     */
    PdfVerifyResult localVerifyPdf(String pdfPath, String pemPath);

    /**
     * 本地对PDF文档进行验签。可指定信任证书
     *
     * @param pdf     待验签PDF。
     * @param pemPath 信任证书路径（X.509证书，必须为PEM格式，不支持交叉证书）
     * @return PDF验签结果
     */
    PdfVerifyResult localVerifyPdf(byte[] pdf, String pemPath);


}
