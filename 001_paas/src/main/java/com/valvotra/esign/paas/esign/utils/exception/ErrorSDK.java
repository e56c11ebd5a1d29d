/*
 * Declares the PDF signing error codes 610000 to 610008 as ErrorMeta constants, each pairing a
 * code with a Chinese message. Through inheritance, every constant of ErrorSeal is also reachable
 * under this type.
 */
package com.valvotra.esign.paas.esign.utils.exception;

import com.valvotra.esign.paas.esign.utils.exception.collector.meta.ErrorMeta;

/**
 * SDK signing errors, numbered from 610000, together with the seal template errors of ErrorSeal.
 */
public interface ErrorSDK extends ErrorSeal {

  public static final ErrorMeta SignNoSeal = new ErrorMeta(610000, "印章数据为空或格式错误");
  public static final ErrorMeta BadSealImageData = new ErrorMeta(610001, "印章图片数据错误");
  /**
   * Entries with %s need one detail value, such as the cause's text; the others take none.
   */
  public static final ErrorMeta PdfSign = new ErrorMeta(610002, "pdf签署失败: %s");
  public static final ErrorMeta PDF_OPEN_FAILED = new ErrorMeta(610003, "pdf文件打开失败");
  public static final ErrorMeta PDFSignautreCreateFailed = new ErrorMeta(610004, "创建pdf签名失败: %s");
  public static final ErrorMeta PDFSignautreRangeReadFailed = new ErrorMeta(610005, "读取pdf签名原文失败: %s");
  public static final ErrorMeta Sign_SignResultIsEmtpy = new ErrorMeta(610006, "签名结果为空: %s");
  public static final ErrorMeta NoPreSettedSignatureFound = new ErrorMeta(610007, "未找到预设的签名域: %s");
  public static final ErrorMeta Sign_AutoFillTextFieldFailed = new ErrorMeta(610008, "自动填充文本域失败: %s");
}
