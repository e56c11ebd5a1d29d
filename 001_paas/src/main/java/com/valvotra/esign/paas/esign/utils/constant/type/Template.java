/*
 * Six seal template shapes, each mapped to its lowercase name; the enum order has no bearing on
 * that value.
 */
package com.valvotra.esign.paas.esign.utils.constant.type;

/**
 * 印章模板；disc() 是接口传输的模板值。
 */
public enum Template {
  SQUARE("square"),
  RECTANGLE("rectangle"),
  BORDERLESS("borderless"),
  STAR("star"),
  OVAL("oval"),
  DEDICATED("dedicated");

  private String disc;

  Template(String disc) {
    this.disc = disc;
  }

  public String disc() {
    return disc;
  }
}
