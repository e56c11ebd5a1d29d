/*
 * Seal-creation error catalogue: each constant is an implicitly static final ErrorMeta that pairs
 * a code from 830000 to 830013 with a message template, and callers raise it through
 * ErrorMeta.e(). ErrorsCollector does not extend this interface, so these constants are referenced
 * through ErrorSeal directly.
 */
package com.valvotra.esign.paas.esign.utils.exception;

import com.valvotra.esign.paas.esign.utils.exception.collector.meta.ErrorMeta;

public interface ErrorSeal {
  /**
   * None of these templates holds a format specifier, so e() and e(args) give the same message
   * text.
   */
  public static final ErrorMeta Sdkseal_TextDecriptionLessThanTwoCharac = new ErrorMeta(830000, "不支持2个字符以下的模板印章");

  public static final ErrorMeta Sdkseal_TextDecriptionOutOfRange = new ErrorMeta(830001, "不支持18个字符以上的模板印章");

  public static final ErrorMeta Sdkseal_TextDecsNotSupported = new ErrorMeta(830002, "不支持的个人印章描述信息字符长度");

  public static final ErrorMeta Sdkseal_OfficeRoundTxtEmpty = new ErrorMeta(830003, "企业印章环绕文字不能为空");

  public static final ErrorMeta Openseal_MODEL_SEAL_NAME_OVER_MAX = new ErrorMeta(830004,"不支持十八个字以上的模板印章");

  /**
   * The codes run without gaps, so every value in this interface is distinct.
   */
  public static final ErrorMeta Openseal_MODEL_SQUARE_SEAL_FILED = new ErrorMeta(830005,"不支持该名字长度的方形模板印章");
  public static final ErrorMeta Sdkseal_OfficialLenthOutOfRange = new ErrorMeta(830006, "不支持六十字以上的企业模板印章");

  public static final ErrorMeta Sdkseal_OfficialAppendInfoOutOfRange = new ErrorMeta(830007, "企业模板印章二十五字以上不支持横向文或下弦文");

  public static final ErrorMeta Sdkseal_OfficialHTextIllegal = new ErrorMeta(830008, "企业模板印章不支持八个字以上的横向文");

  public static final ErrorMeta SdkSeal_OfficialQTextIllegal = new ErrorMeta(830009, "企业模板印章不支持十五字以上的下弦文");

  public static final ErrorMeta SdkSeal_ExtFontJarNotExist = new ErrorMeta(830010, "字体拓展包不存在，请先获取拓展包并置于sdk同级目录下");

  public static final ErrorMeta SdkSeal_FontLoaderFailed = new ErrorMeta(830011, "加载印章字体失败");

  public static final ErrorMeta NOT_SUPPORTED_TEXT_LENGTH = new ErrorMeta(830012, "只支持长度1-40个字的模板印章");

  public static final ErrorMeta NOT_SUPPORTED_FONT_SIZE = new ErrorMeta(830013, "只支持10号以上字体大小");

}
