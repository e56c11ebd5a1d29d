/*
 * Holds one signature's verification outcome as three independent properties: the seal data as a
 * string, the certificate details and the signature details. Nothing checks or defaults them, so
 * unset ones stay null.
 */
package com.valvotra.esign.paas.model.verify;

import com.valvotra.esign.paas.tech.bean.bean.CertBean;
import com.valvotra.esign.paas.tech.bean.bean.SignatureBean;

/**
 * 一个签名的验证结果
 */
public class SignatureVerifyResult {

  private String sealData;

  private CertBean cert;

  private SignatureBean signatureInfo;

  public String getSealData() {
    return sealData;
  }

  public void setSealData(String sealData) {
    this.sealData = sealData;
  }

  public CertBean getCert() {
    return cert;
  }

  public void setCert(CertBean cert) {
    this.cert = cert;
  }

  public SignatureBean getSignatureInfo() {
    return signatureInfo;
  }

  public void setSignatureInfo(SignatureBean signatureInfo) {
    this.signatureInfo = signatureInfo;
  }
}
