/*
 * Login kinds with numeric codes; the declaration order differs from the code order, so ordinal()
 * does not match val().
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.model.constants;

public enum LoginType {
  Project(4), Normal(1), Admin(0);

  private int val;

  private LoginType(int val) {
    this.val = val;
  }

  public int val() {
    return val;
  }
}
