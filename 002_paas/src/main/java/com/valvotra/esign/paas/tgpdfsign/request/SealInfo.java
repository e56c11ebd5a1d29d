/*
 * Carries seal and text-stamp settings read from a seal XML element; every child element is
 * optional, so loadFromXml keeps defaults for absent ones (font size 12, width and height 161,
 * others 0 or null) and returns 0, or 9 if any value fails to parse.
 */
package com.valvotra.esign.paas.tgpdfsign.request;

import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.tgtext.util.XmlUtil;

import org.w3c.dom.Element;

/**
 * 印章信息请求与返回字段
 */
public class SealInfo {

  /** 印章ID */
  private int sealId;
  /**
   * 文字章文字
   */
  private String approveText;

  /**
   * 文字章文字大小
   */
  private int fontSize = 12;

  /**
   * 文字章样式
   */
  private int approveType;
  /**
   * Width and height default to 161 and change only when approveWidth or approveHeight is given.
   */
  private float width = 161;
  private float height = 161;// 印章长宽

  public String getApproveText() {
    return approveText;
  }

  public void setApproveText(String approveText) {
    this.approveText = approveText;
  }

  public int getFontSize() {
    return fontSize;
  }

  public void setFontSize(int fontSize) {
    this.fontSize = fontSize;
  }

  public int getApproveType() {
    return approveType;
  }

  public void setApproveType(int approveType) {
    this.approveType = approveType;
  }

  public float getWidth() {
    return width;
  }

  public void setWidth(float width) {
    this.width = width;
  }

  public float getHeight() {
    return height;
  }

  public void setHeight(float height) {
    this.height = height;
  }

  /**
   * 印章类型
   */
  private int sealType;

  public int getSealType() {
    return sealType;
  }

  public void setSealType(final int sealType) {
    this.sealType = sealType;
  }

  public int getSealId() {
    return sealId;
  }

  public void setSealId(int sealId) {
    this.sealId = sealId;
  }

  /**
   * 由xml element填充字段
   */
  public int loadFromXml(Element sealElement) {
    int errorCode = 0;
    Element node;
    String value;

    // Elements are read in a fixed order and the first parse error ends the method with 9, so
    // earlier fields keep their new values and later ones their old ones: with approveSize "12pt",
    // sealType and approveText are set but approveType, width, height and sealId are untouched.
    try {
      /* 印章类型 */
      node = XmlUtil.getElement(sealElement, "sealType");
      if (null != node) {
        // Unlike the fields below, an empty sealType element still reaches Integer.parseInt, which
        // throws on an empty string and leads to code 9.
        sealType = Integer.parseInt(node.getTextContent());
      }

      /* 文字章文字 */
      node = XmlUtil.getElement(sealElement, "approveText");
      if (null != node) {
        approveText = node.getTextContent();
      }

      /* 文字章字体大小 */
      value = XmlUtil.getElementText(sealElement, "approveSize");
      if (!StringUtil.isNull(value)) {
        fontSize = Integer.parseInt(value);
      }

      /* 文字章字体样式 */
      value = XmlUtil.getElementText(sealElement, "approveType");
      if (!StringUtil.isNull(value)) {
        approveType = Integer.parseInt(value);
      }

      /* 章宽度 */
      value = XmlUtil.getElementText(sealElement, "approveWidth");
      if (!StringUtil.isNull(value)) {
        width = Float.parseFloat(value);
      }

      /* 章高度 */
      value = XmlUtil.getElementText(sealElement, "approveHeight");
      if (!StringUtil.isNull(value)) {
        height = Float.parseFloat(value);
      }

      /* 印章ID */
      value = XmlUtil.getElementText(sealElement, "sealId");
      if (!StringUtil.isNull(value)) {
        sealId = Integer.parseInt(value);
      }
    } catch (Exception ex) {
      errorCode = 9;
    }
    return errorCode;
  }

}
