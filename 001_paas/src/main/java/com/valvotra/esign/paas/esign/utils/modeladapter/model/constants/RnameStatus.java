/*
 * Status codes with gaps: 1 to 5, 8, 9 for Complete, then 12 to 15. from scans every constant and
 * returns null for an unmatched code, e.g. from(10).
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.model.constants;

public enum RnameStatus {
  NotCommit(1),
  Commit(2),
  Reject(3),
  Paying(4),
  Paydone(5),
  HalfNotCommit(8),
  HalfCommit(12),
  HalfReject(13),
  HalfPaying(14),
  HalfPaydone(15),
  Complete(9);

  private int val;

  private RnameStatus(int val) {
    this.val = val;
  }

  public int val() {
    return val;
  }

  public static RnameStatus from(int val) {
    for (RnameStatus rs : RnameStatus.values()) {
      if (rs.val() == val) {
        return rs;
      }
    }
    return null;
  }

}
