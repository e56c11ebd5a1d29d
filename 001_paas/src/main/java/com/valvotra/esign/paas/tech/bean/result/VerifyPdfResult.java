/*
 * Returns a list of SignBean signature entries for a PDF verification call, with Result's error
 * status; the list is null until set.
 */
package com.valvotra.esign.paas.tech.bean.result;

import com.valvotra.esign.paas.tech.bean.bean.SignBean;

import java.util.List;

public class VerifyPdfResult extends Result {

  private List<SignBean> signatures;

  public List<SignBean> getSignatures() {
    return signatures;
  }

  public void setSignatures(List<SignBean> signatures) {
    this.signatures = signatures;
  }
}
