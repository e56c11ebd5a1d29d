/*
 * PDF signing error catalogue with codes 600001 to 600013. ErrorsCollector extends this interface,
 * so ErrorsDiscriptor also exposes these constants.
 */
package com.valvotra.esign.paas.esign.utils.exception;

import com.valvotra.esign.paas.esign.utils.exception.collector.meta.ErrorMeta;

public interface ErrorTgtext {
  
  public static final ErrorMeta PdfSigningInfoEmpty = new ErrorMeta(600001,"待签名信息为空");
  public static final ErrorMeta PdfSigningInfoInvalid = new ErrorMeta(600002,"待签名信息格式异常");
  public static final ErrorMeta PdfSigningCreateStampFailed = new ErrorMeta(600003,"创建签名域失败");
  public static final ErrorMeta PdfSigningCertNotExist = new ErrorMeta(600004,"签名证书不存在");
  public static final ErrorMeta PdfSigningImageNotExist = new ErrorMeta(600005,"签名印章图片不存在");
  public static final ErrorMeta PdfSigningPageInvalid = new ErrorMeta(600006,"签名页码异常");
  public static final ErrorMeta PdfSigningRangeInvalid = new ErrorMeta(600007, "签名区域异常");
  public static final ErrorMeta PdfSigningMergeFailed = new ErrorMeta(600008, "签名合成失败");
  public static final ErrorMeta PdfSigningFieldEmpty = new ErrorMeta(600009, "签名域名创建失败");
  public static final ErrorMeta PdfSigningProvedFailed = new ErrorMeta(600010, "证明章签名失败");
  public static final ErrorMeta PDF_SIGN_TIMESTAMP_ILLEGAL = new ErrorMeta(600011, "签名时间戳不在证书有效期内");
  /**
   * This is the only template here with a placeholder. e(12) fills %s with 12, while e() leaves a
   * literal %s, because setMessageTemplate skips formatting when there are no args.
   */
  public static final ErrorMeta PDF_SIGN_PAGE_OUT_OF_TOTAL = new ErrorMeta(600012, "签名页码超出pdf总页数: %s");
  public static final ErrorMeta PDF_PASSWORD_UNMATCHED = new ErrorMeta(600013, "pdf安全口令错误");
  
}
