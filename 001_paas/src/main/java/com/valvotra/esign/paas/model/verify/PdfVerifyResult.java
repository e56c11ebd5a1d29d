/*
 * Extends the common result type with one verification entry for each signature found in the PDF;
 * the list stays null until it is set.
 */
package com.valvotra.esign.paas.model.verify;

import com.valvotra.esign.paas.tech.bean.result.Result;

import java.util.List;

/**
 * PDF本地验签结果，每个签名一项
 */
public class PdfVerifyResult extends Result {

  private List<SignatureVerifyResult> signatures;

  public List<SignatureVerifyResult> getSignatures() {
    return signatures;
  }

  public void setSignatures(List<SignatureVerifyResult> signatures) {
    this.signatures = signatures;
  }
}
