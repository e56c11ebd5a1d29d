/*
 * Account regions with numeric codes. from maps a code to its constant, e.g. from(4) is Overseas,
 * and returns null for an unknown code.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.model.constants;

public enum AccountArea {
  Mainland(0), Hongkong(1), Macao(2), Taiwan(3), Overseas(4);

  private AccountArea(int val) {
    this.val = val;
  }

  private int val;

  public int val() {
    return val;
  }

  public static AccountArea from(int val) {
    for (AccountArea at : AccountArea.values()) {
      if (at.val() == val) {
        return at;
      }
    }
    return null;
  }
}
