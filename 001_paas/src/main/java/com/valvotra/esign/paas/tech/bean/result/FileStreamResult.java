package com.valvotra.esign.paas.tech.bean.result;

/**
 * stream stays null until set and is stored by reference. The status fields come from Result.
 */
public class FileStreamResult extends Result {

  private byte[] stream;

  public byte[] getStream() {
    return stream;
  }

  public void setStream(byte[] stream) {
    this.stream = stream;
  }
}
