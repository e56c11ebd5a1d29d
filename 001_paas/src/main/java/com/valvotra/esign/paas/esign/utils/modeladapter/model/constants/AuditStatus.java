/*
 * Audit outcomes with numeric codes 1 to 3, read through val().
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.model.constants;

public enum AuditStatus {
  Accept(1), Commit(2), Reject(3);

  private int val;

  private AuditStatus(int val) {
    this.val = val;
  }

  public int val() {
    return val;
  }
}
