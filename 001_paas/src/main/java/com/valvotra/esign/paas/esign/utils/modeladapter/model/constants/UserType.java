/*
 * User kinds with numeric codes, Normal 0 and Admin 1.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.model.constants;

public enum UserType {
  Normal(0), Admin(1);

  private UserType(int val) {
    this.val = val;
  }

  private int val;

  public int val() {
    return val;
  }
}
