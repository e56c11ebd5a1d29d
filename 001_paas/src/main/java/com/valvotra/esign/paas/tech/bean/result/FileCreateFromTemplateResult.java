/*
 * Adds a destination PDF path string to what FileStreamResult already carries.
 */
package com.valvotra.esign.paas.tech.bean.result;

/**
 * 通过模板创建的结果类
 */
public class FileCreateFromTemplateResult extends FileStreamResult {

  /**
   * 文件路径
   */
  private String dstPdfFile;

  public String getDstPdfFile() {
    return dstPdfFile;
  }

  public void setDstPdfFile(String dstPdfFile) {
    this.dstPdfFile = dstPdfFile;
  }
}
