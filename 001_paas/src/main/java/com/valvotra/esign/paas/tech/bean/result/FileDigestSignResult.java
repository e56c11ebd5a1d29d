/*
 * Result of signing one document: besides Result's error code and message it carries the file
 * number, the service and authorization ids, a boolean flag and the output as a path or as bytes.
 */
package com.valvotra.esign.paas.tech.bean.result;

/**
 * 文档签署结果
 */
public class FileDigestSignResult extends Result {

  /**
   * 文档唯一标识，批量签署时用来对应输入
   */
  private String fileNo;

  private String signServiceId;

  private String authId;

  /**
   * A primitive boolean, so it reads false when never set, while the String fields read null.
   */
  private boolean contrastLegalRepInfo;

  /**
   * 输出文件路径，未指定输出文件时为空
   */
  private String dstFilePath;

  /**
   * 签署后的文档，指定了输出文件时为空
   */
  private byte[] stream;

  public String getFileNo() {
    return fileNo;
  }

  public void setFileNo(String fileNo) {
    this.fileNo = fileNo;
  }

  public String getSignServiceId() {
    return signServiceId;
  }

  public void setSignServiceId(String signServiceId) {
    this.signServiceId = signServiceId;
  }

  public String getAuthId() {
    return authId;
  }

  public void setAuthId(String authId) {
    this.authId = authId;
  }

  public boolean isContrastLegalRepInfo() {
    return contrastLegalRepInfo;
  }

  public void setContrastLegalRepInfo(boolean contrastLegalRepInfo) {
    this.contrastLegalRepInfo = contrastLegalRepInfo;
  }

  public String getDstFilePath() {
    return dstFilePath;
  }

  public void setDstFilePath(String dstFilePath) {
    this.dstFilePath = dstFilePath;
  }

  /**
   * The array is returned as stored, not copied, so changes made by the caller show in this
   * result.
   */
  public byte[] getStream() {
    return stream;
  }

  public void setStream(byte[] stream) {
    this.stream = stream;
  }
}
