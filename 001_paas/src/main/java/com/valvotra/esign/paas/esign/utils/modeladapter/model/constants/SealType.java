/*
 * Seal kinds with numeric codes 1 to 5, plus Other at 9, read through val().
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.model.constants;

public enum SealType {
  Official(1), Legal(2), Personal(3), LegalSign(4), PersonalSign(5), Other(9);

  private SealType(int val) {
    this.val = val;
  }

  private int val;

  public int val() {
    return val;
  }
}
