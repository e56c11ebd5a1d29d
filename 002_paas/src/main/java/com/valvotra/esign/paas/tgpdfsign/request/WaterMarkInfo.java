package com.valvotra.esign.paas.tgpdfsign.request;

import com.valvotra.tgtext.util.XmlUtil;

import org.w3c.dom.Element;

/**
 * 水印信息
 */
public class WaterMarkInfo {
  /**
   * 水印类型
   */
  private int type;
  /**
   * 水印位置
   */
  private float posX;
  private float posY;
  /**
   * 水印内容，必须填写
   */
  private String content;
  public int getType() {
    return type;
  }
  /**
   * @param type the type to set
   */
  public void setType(int type) {
    this.type = type;
  }
  /**
   * @return the posX
   */
  public float getPosX() {
    return posX;
  }
  /**
   * @param posX the posX to set
   */
  public void setPosX(float posX) {
    this.posX = posX;
  }
  /**
   * @return the posY
   */
  public float getPosY() {
    return posY;
  }
  /**
   * @param posY the posY to set
   */
  public void setPosY(float posY) {
    this.posY = posY;
  }
  /**
   * @return the content
   */
  public String getContent() {
    return content;
  }
  /**
   * @param content the content to set
   */
  public void setContent(String content) {
    this.content = content;
  }
  /**
   * 由xml element填充字段
   */
  public int loadFromXml(Element waterMarkElement) {
    /* waterMark节点下, type、posX、posY、content必须存在 */
    int errorCode = 0;
    // type, posX, posY and content are all required. A missing node or a non-numeric value returns
    // 5105, and fields read before the failure stay assigned. content is only checked for
    // presence, so empty text is accepted.
    Element node;

    try {
      node = XmlUtil.getElement(waterMarkElement, "type");
      if (null == node) {
        return 5105;
      }
      this.type = Integer.parseInt(node.getTextContent());
      node = XmlUtil.getElement(waterMarkElement, "posX");
      if (null == node) {
        return 5105;
      }
      this.posX = Float.parseFloat(node.getTextContent());
      node = XmlUtil.getElement(waterMarkElement, "posY");
      if (null == node) {
        return 5105;
      }
      this.posY = Float.parseFloat(node.getTextContent());

      node = XmlUtil.getElement(waterMarkElement, "content");
      if (null == node) {
        return 5105;
      }
      this.content = node.getTextContent();
    } catch (Exception ex) {
      return 5105;
    }
    return errorCode;
  }


}
