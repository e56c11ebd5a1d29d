/*
 * Holds a QR code's position and optional content, filled from an XML element by loadFromXml.
 */
package com.valvotra.esign.paas.tgpdfsign.request;

import com.valvotra.tgtext.util.XmlUtil;

import org.w3c.dom.Element;

public class QrCodeInfo {

  /**
   * 二维码 x坐标
   */
  private float posX;

  /**
   * 二维码 y坐标
   */
  private float posY;

  /**
   * 二维码 内容
   */
  private String content;

  public float getPosX() {
    return posX;
  }

  public void setPosX(float posX) {
    this.posX = posX;
  }

  public float getPosY() {
    return posY;
  }

  public void setPosY(float posY) {
    this.posY = posY;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public int loadFromXml(Element qrCodeElement) {
    int errorCode = 0;
    Element node;

    // posX and posY must exist and parse as floats, otherwise 5106 is returned, the same code for
    // every failure, e.g. posY "abc"; posX may already be updated by then.
    try {
      node = XmlUtil.getElement(qrCodeElement, "posX");
      if (null == node) {
        return 5106;
      }
      this.posX = Float.parseFloat(node.getTextContent());

      node = XmlUtil.getElement(qrCodeElement, "posY");
      if (null == node) {
        return 5106;
      }
      this.posY = Float.parseFloat(node.getTextContent());

      node = XmlUtil.getElement(qrCodeElement, "content");
      // content is optional; without it any earlier value stays.
      if (null != node) {
        this.content = node.getTextContent();
      }

    } catch (Exception e) {
      return 5106;
    }
    return errorCode;
  }
}
