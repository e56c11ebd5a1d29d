/*
 * Returns only a certificate file download URL, with the error status from Result.
 */
package com.valvotra.esign.paas.tech.bean.result;

public class CertificateFileUrlByAccountIdResult extends Result{
  private String fileDownloadUrl;

  public String getFileDownloadUrl() {
    return fileDownloadUrl;
  }

  public void setFileDownloadUrl(String fileDownloadUrl) {
    this.fileDownloadUrl = fileDownloadUrl;
  }



}
