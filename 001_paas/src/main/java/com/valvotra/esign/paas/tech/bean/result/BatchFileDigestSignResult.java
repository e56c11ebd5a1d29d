/*
 * Returns one FileDigestSignResult per entry in a list, under a single shared error status from
 * Result; the list is null until set.
 */
package com.valvotra.esign.paas.tech.bean.result;

import java.util.List;

public class BatchFileDigestSignResult extends Result {
  /**
   * 服务结果
   */
  private List<FileDigestSignResult> fileDigestSignResults;


  public List<FileDigestSignResult> getFileDigestSignResults() {
    return fileDigestSignResults;
  }

  public void setFileDigestSignResults(
      List<FileDigestSignResult> fileDigestSignResults) {
    this.fileDigestSignResults = fileDigestSignResults;
  }
}
