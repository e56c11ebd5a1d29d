/*
 * Audit kinds with numeric codes; only SignPassword, with code 1, is defined.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.model.constants;

public enum AuditType {
  SignPassword(1);

  private int val;

  private AuditType(int val) {
    this.val = val;
  }

  public int val() {
    return val;
  }
}
