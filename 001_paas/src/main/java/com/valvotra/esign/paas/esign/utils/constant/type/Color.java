/*
 * Lists the three seal colors, each with the lowercase string it carries.
 */
package com.valvotra.esign.paas.esign.utils.constant.type;

/**
 * 印章颜色；getColor() 是接口传输的颜色值。
 */
public enum Color {
  RED("red"),
  BLUE("blue"),
  BLACK("black");

  private String color;

  Color(String color) {
    this.color = color;
  }

  public String getColor() {
    return color;
  }
}
