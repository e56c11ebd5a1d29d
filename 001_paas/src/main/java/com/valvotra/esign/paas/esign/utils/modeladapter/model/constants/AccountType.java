/*
 * Account kinds with numeric codes; All uses -1, set apart from the positive kind codes.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.model.constants;

public enum AccountType {
  All(-1), Person(1), Organize(2);

  private AccountType(int val) {
    this.val = val;
  }

  private int val;

  public int val() {
    return val;
  }
}
