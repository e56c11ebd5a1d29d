/*
 * Adds algorithm, cert and timestampSignature fields to the P7 verify bean and tightens its
 * validate check. validate runs the parent's checks first, then asserts that algorithm and cert
 * are non-empty, each with a MissingArgumentsSpec error naming the field. timestampSignature is
 * never checked, so it may stay null.
 */
package com.valvotra.esign.paas.tech.bean.result;

import com.valvotra.esign.paas.esign.utils.asserts.AssertSupport;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;

import org.apache.commons.lang.StringUtils;

public class VerifyDigitalSignP1Bean extends VerifyDigitalSignP7Bean implements VerifyDigitalSignBean {

  /**
   *时间戳签名结果
   */
  private String timestampSignature;

  /**
   * 签名算法
   */
  private String algorithm;

  /**
   * 证书
   */
  private String cert;


  @Override
  public void validate() throws SuperException {
    // Parent checks run first, so a parent failure is reported before algorithm or cert is looked
    // at.
    super.validate();
    // StringUtils.isNotEmpty is false for both null and an empty string, so either fails here,
    // while a blank string such as " " passes.
    AssertSupport.assertTrue(StringUtils.isNotEmpty(algorithm), ErrorsDiscriptor.MissingArgumentsSpec
        .e("algorithm"));
    AssertSupport.assertTrue(StringUtils.isNotEmpty(cert), ErrorsDiscriptor.MissingArgumentsSpec
        .e("cert"));
  }

  public String getTimestampSignature() {
    return timestampSignature;
  }

  public void setTimestampSignature(String timestampSignature) {
    this.timestampSignature = timestampSignature;
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public void setAlgorithm(String algorithm) {
    this.algorithm = algorithm;
  }

  public String getCert() {
    return cert;
  }

  public void setCert(String cert) {
    this.cert = cert;
  }
}
