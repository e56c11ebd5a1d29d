/*
 * Holds shared error descriptors, codes 600014 to 600016, for a missing keyword, a missing
 * signature field and a failed file save.
 */
package com.valvotra.tgpdfsign.error;

import com.valvotra.esign.paas.esign.utils.exception.collector.meta.ErrorMeta;

public interface ErrorMetaForTgtext {

    public static final ErrorMeta PdfKeywordNotFound = new ErrorMeta(600014, "找不到指定关键字");

    public static final ErrorMeta PdfSignNotExist = new ErrorMeta(600015, "指定签名域未找到");


    public final static ErrorMeta SavePdfError = new ErrorMeta(600016, "文件保存失败");
}
