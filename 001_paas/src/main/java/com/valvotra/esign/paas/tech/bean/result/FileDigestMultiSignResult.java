/*
 * Returns a source path, a string-to-string map of signature results, a byte array and a
 * destination path, on top of Result's status. Every field is null until its setter runs.
 */
package com.valvotra.esign.paas.tech.bean.result;

import java.util.Map;

public class FileDigestMultiSignResult  extends Result {


  private String filePath;

  /**
   * 签名结果
   */
  private Map<String,String> signResult;

  private byte[] stream;

  private String dstFilePath;

  /**
   * Getter and setter pass the array reference itself, so edits by any holder are seen by all.
   */
  public byte[] getStream() {
    return stream;
  }

  public void setStream(byte[] stream) {
    this.stream = stream;
  }

  public Map<String, String> getSignResult() {
    return signResult;
  }

  public void setSignResult(Map<String, String> signResult) {
    this.signResult = signResult;
  }

  public String getDstFilePath() {
    return dstFilePath;
  }

  public void setDstFilePath(String dstFilePath) {
    this.dstFilePath = dstFilePath;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }
}
