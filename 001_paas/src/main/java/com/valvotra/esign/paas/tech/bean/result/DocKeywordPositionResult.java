/*
 * Returns a list of DocKeyWordPositionBean entries with the error status from Result; the list is
 * null until set.
 */
package com.valvotra.esign.paas.tech.bean.result;

import com.valvotra.esign.paas.tech.bean.bean.DocKeyWordPositionBean;

import java.util.List;

public class DocKeywordPositionResult extends Result {

  private List<DocKeyWordPositionBean> docKeyWordPositionBeans;

  public List<DocKeyWordPositionBean> getDocKeyWordPositionBeans() {
    return docKeyWordPositionBeans;
  }

  /**
   * Stores the caller's list reference itself, so later changes to that list show through the
   * getter.
   */
  public void setDocKeyWordPositionBeans(
      List<DocKeyWordPositionBean> docKeyWordPositionBeans) {
    this.docKeyWordPositionBeans = docKeyWordPositionBeans;
  }
}
