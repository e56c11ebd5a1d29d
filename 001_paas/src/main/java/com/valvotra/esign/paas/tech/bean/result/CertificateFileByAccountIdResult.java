/*
 * Returns a certificate file download URL and a download code as two separate strings, next to the
 * error status inherited from Result; both stay null until set.
 */
package com.valvotra.esign.paas.tech.bean.result;

public class CertificateFileByAccountIdResult extends Result {
  private String fileDownloadUrl;
  private String downloadCode;


  public String getFileDownloadUrl() {
    return fileDownloadUrl;
  }

  public void setFileDownloadUrl(String fileDownloadUrl) {
    this.fileDownloadUrl = fileDownloadUrl;
  }

  public String getDownloadCode() {
    return downloadCode;
  }

  public void setDownloadCode(String downloadCode) {
    this.downloadCode = downloadCode;
  }
}
