/*
 * Holds the general error catalogue as ErrorMeta constants, grouped by code: parameter errors in
 * 1000xx, service and access errors in 1001xx, and cipher errors in 1002xx. Interface fields are
 * implicitly public, static and final, and any implementing class inherits the names.
 */
package com.valvotra.esign.paas.esign.utils.exception.impl;

import com.valvotra.esign.paas.esign.utils.exception.collector.meta.ErrorMeta;

/**
 * General errors: success, parameters, services, network and ciphers, numbered from 100000. A
 * template with %s takes its value through e(args).
 */
public interface ErrorBasic {

  /**
   * Code 0 matches IResult's rule that errCode 0 means success, and every failure code is
   * non-zero.
   */
  public static final ErrorMeta Success = new ErrorMeta(0, "成功");
  public static final ErrorMeta Unknown = new ErrorMeta(100000, "未知错误");

  /**
   * Parameter group: entries with %s need the offending name or value, so InvalidIPv4 and
   * InvalidIPv4Taken differ only in that detail.
   */
  public static final ErrorMeta InvalidParameter = new ErrorMeta(100001, "参数错误");
  public static final ErrorMeta InvalidParameterRange = new ErrorMeta(100002, "参数超出范围: %s");
  public static final ErrorMeta MissingArgumentsSpec = new ErrorMeta(100003, "缺少参数: %s");
  public static final ErrorMeta EmptyInputSpec = new ErrorMeta(100004, "参数不能为空: %s");
  public static final ErrorMeta InvalidFormatLength = new ErrorMeta(100005, "参数长度超出限制: %s");
  public static final ErrorMeta InvalidFormatUrl = new ErrorMeta(100006, "地址格式错误");
  public static final ErrorMeta InvalidIPv4 = new ErrorMeta(100007, "IPv4地址格式错误");
  public static final ErrorMeta InvalidIPv4Taken = new ErrorMeta(100008, "IPv4地址格式错误: %s");
  public static final ErrorMeta UnsupportCharset = new ErrorMeta(100009, "不支持的字符集: %s");
  public static final ErrorMeta NotImplement = new ErrorMeta(100010, "功能未实现");
  public static final ErrorMeta KeyNotExist = new ErrorMeta(100011, "关键字不存在");

  /**
   * Service and access group: each Taken form adds a detail to the same text as the plain form
   * before it.
   */
  public static final ErrorMeta InternalService = new ErrorMeta(100100, "内部服务错误");
  public static final ErrorMeta InternalServiceTaken = new ErrorMeta(100101, "内部服务错误: %s");
  public static final ErrorMeta ExternalService = new ErrorMeta(100102, "外部服务调用失败");
  /**
   * Takes the outside service's own errCode and msg.
   */
  public static final ErrorMeta ExternalServiceTaken = new ErrorMeta(100103, "外部服务调用失败: [%s] %s");
  public static final ErrorMeta ForbiddenProjectAccess = new ErrorMeta(100104, "项目无权访问开放服务");
  public static final ErrorMeta UrlAuthority = new ErrorMeta(100105, "接口地址未授权: %s");

  /**
   * Cipher group: none of these messages has a placeholder, so they take no arguments.
   */
  public static final ErrorMeta InvalidCipherAlgorithm = new ErrorMeta(100200, "不支持的密码算法");
  public static final ErrorMeta InvalidCipherKey = new ErrorMeta(100201, "密钥无效");
  public static final ErrorMeta FailureCipherEncryption = new ErrorMeta(100202, "加密失败");
  public static final ErrorMeta FailureCipherSign = new ErrorMeta(100203, "签名失败");
  public static final ErrorMeta FailureCipherVerify = new ErrorMeta(100204, "验签失败");
}
