package com.valvotra.esign.paas.tgpdfsign.request;

import com.valvotra.tgtext.util.XmlUtil;

import org.w3c.dom.Element;

/**
 * 文件内容
 */
public class FileInfo {
  /** xml节点file下字段 */
  /** 文件名 */
  private String fileName;
  /** 印章签署页 */
  private String posPage;
  /** 印章坐标X */
  private float posX;
  /** 印章坐标Y */
  private float posY;
  /**
   * 关键字
   */
  private String keyword;

  public String getKeyword() {
    return keyword;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  /**
   * @return the fileName
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * @param fileName the fileName to set
   */
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /**
   * @return the posPage
   */
  public String getPosPage() {
    return posPage;
  }

  /**
   * @param posPage the posPage to set
   */
  public void setPosPage(String posPage) {
    this.posPage = posPage;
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
   * 由xml element填充字段
   */
  public int loadFromXml(Element fileElement, int signType) {
    /* file节点下, fileName、posY必须存在, posPage、posX和keyword是否必须视签署类型而定 */
    int errorCode = 0;
    // Return codes: 1 means no fileName, 2 no posPage, 3 no posX, 4 no posY, and 5 no keyword.
    // 5102 means a coordinate failed to parse. Only the presence of a node is checked, so empty
    // text is accepted.
    Element node;

    try {
      node = XmlUtil.getElement(fileElement, "fileName");
      if (null == node) {
        return 1;
      }
      fileName = node.getTextContent();

      // signType 4 skips posPage and is the only type that needs keyword. signType 3 skips posX.
      if (signType != 4) {
        node = XmlUtil.getElement(fileElement, "posPage");
        if (null == node) {
          return 2;
        }
        posPage = node.getTextContent();
      }

      if (signType != 3) {
        node = XmlUtil.getElement(fileElement, "posX");
        if (null == node) {
          return 3;
        }
        posX = Float.parseFloat(node.getTextContent());
      }
      node = XmlUtil.getElement(fileElement, "posY");
      if (null == node) {
        return 4;
      }
      posY = Float.parseFloat(node.getTextContent());
      // Every type except 4 finishes here, and keyword keeps whatever value it had.
      if (signType != 4) {
        return 0;
      }

      node = XmlUtil.getElement(fileElement, "keyword");
      if (null == node) {
        return 5;
      }
      keyword = node.getTextContent();

    } catch (Exception ex) {
      errorCode = 5102;
    }
    return errorCode;
  }
}
