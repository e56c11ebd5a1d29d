/*
 * Holds the authentication part of a sign request, filled by loadFromXml from a cert element;
 * loadFromXml returns 0 on success or an error code, and the auth type is read back only as a text
 * code.
 */
package com.valvotra.esign.paas.tgpdfsign.request;

import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.tgtext.util.XmlUtil;

import org.w3c.dom.Element;

/**
 * 证书申请信息
 *
 * 证书请求与返回字段
 *
 */
public class AuthInfo {
  /** 认证类型
   * 1.账户级别
   * 3.手机认证
   */
  private int authType;
  /**
   * 手机号码
   */
  private String mobile;
  /**
   * 手机验证码
   */
  private String userPwd;

  private int singlePay;

  public int getSinglePay() {
    return singlePay;
  }

  public void setSinglePay(int singlePay) {
    this.singlePay = singlePay;
  }

  public String getAuthTypeCode() {
    // Type 3 maps to "pho"; any other value, including the unset 0, maps to "acc".
    if (authType == 3) return "pho";
    return "acc";
  }


  /**
   * @param authType the authType to set
   */
  public void setAuthType(int authType) {
    this.authType = authType;
  }

  /**
   * @return the mobile
   */
  public String getMobile() {
    return mobile;
  }

  /**
   * @param mobile the mobile to set
   */
  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  /**
   * @return the userPwd
   */
  public String getUserPwd() {
    return userPwd;
  }

  /**
   * @param userPwd the userPwd to set
   */
  public void setUserPwd(String userPwd) {
    this.userPwd = userPwd;
  }

  /**
   * 由xml element填充字段
   */
  public int loadFromXml(Element certElement) {

    int errorCode = 0;
    String value = null;

    // Codes: 1 for a missing or unsupported authType, 2 for no mobile, 3 for no userPwd, 9 for any
    // exception such as a non-numeric authType or isSinglePay; fields read before a failure stay
    // set, so authType 3 without mobile returns 2 with authType already 3.
    try {
      /* 认证类型判断 */
      value = XmlUtil.getElementText(certElement, "authType");
      if (StringUtil.isNull(value)) {
        return 1;
      }
      authType = Integer.parseInt(value);
      if (authType != 1 && authType != 3) { // 账户级或手机认证
        return 1;
      }

      /* 手机号码判断 */
      value = XmlUtil.getElementText(certElement, "mobile");
      if (StringUtil.isNull(value)) {
        return 2;
      }
      mobile = value;

      /* 手机验证码 */
      value = XmlUtil.getElementText(certElement, "userPwd");
      if (StringUtil.isNull(value)) {
        return 3;
      }
      setUserPwd(value);

      value = XmlUtil.getElementText(certElement, "isSinglePay");
      if (!StringUtil.isNull(value)) {
        singlePay = Integer.parseInt(value);
      }

    } catch (Exception ex) {
      errorCode = 9;
    }
    return errorCode;
  }
}
