/*
 * Carries the signed plain text and the signature value for a signature check, as one
 * implementation of VerifyDigitalSignBean.
 */
package com.valvotra.esign.paas.tech.bean.result;

import com.valvotra.esign.paas.esign.utils.asserts.AssertSupport;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;

import org.apache.commons.lang.StringUtils;

public class VerifyDigitalSignP7Bean implements VerifyDigitalSignBean {

  /**
   * 签名原文
   */
  private String plainText;

  /**
   * 签名值
   */
  private String signature;

  /**
   * plainText is checked first, so when both are missing only the plainText error is reported;
   * isNotEmpty treats null and "" as missing but lets whitespace-only text pass.
   */
  public void validate() throws SuperException {
    AssertSupport.assertTrue(StringUtils.isNotEmpty(plainText), ErrorsDiscriptor.MissingArgumentsSpec
        .e("plainText"));
    AssertSupport.assertTrue(StringUtils.isNotEmpty(signature), ErrorsDiscriptor.MissingArgumentsSpec
        .e("signature"));
  }

  public String getPlainText() {
    return plainText;
  }

  public void setPlainText(String plainText) {
    this.plainText = plainText;
  }

  public String getSignature() {
    return signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }
}
