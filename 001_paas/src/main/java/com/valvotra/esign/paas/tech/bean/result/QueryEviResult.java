/*
 * Result of an evidence query: the evidence id, file id, file hash and creation time, with error
 * code and message from Result.
 */
package com.valvotra.esign.paas.tech.bean.result;

/**
 * 查询出证结果返回类
 */
public class QueryEviResult extends Result {

  private String evId;

  private String fileId;

  private String fileHash;

  /**
   * Kept as a Long, so an unset time is null; this class fixes no unit.
   */
  private Long createTime;

  public String getEvId() {
    return evId;
  }

  public void setEvId(String evId) {
    this.evId = evId;
  }

  public String getFileId() {
    return fileId;
  }

  public void setFileId(String fileId) {
    this.fileId = fileId;
  }

  public String getFileHash() {
    return fileHash;
  }

  public void setFileHash(String fileHash) {
    this.fileHash = fileHash;
  }

  public Long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Long createTime) {
    this.createTime = createTime;
  }
}
