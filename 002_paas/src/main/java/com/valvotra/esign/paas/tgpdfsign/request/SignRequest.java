/*
 * Parses a sign request XML string into its parts: signType, then the file, cert, seal, waterMark
 * and qrCode elements in that order, each handed to its own holder's loadFromXml. Parsing stops at
 * the first nonzero code and returns it; only file is required, and holders for the optional parts
 * other than cert are created only when their element appears.
 */
package com.valvotra.esign.paas.tgpdfsign.request;

import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.tgtext.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 请求对象
 *
 */
public class SignRequest {

  /** 签署类型 */
  private int signType;
  /** 文件内容 */
  private FileInfo fileInfo;
  /** 认证信息 */
  private AuthInfo certInfo;
  /** 印章内容 */
  private SealInfo sealInfo;
  /** 水印信息 */
  private WaterMarkInfo waterMarkInfo;
  /** 二维码信息*/
  private QrCodeInfo qrCodeInfo;

  /**
   * fileInfo is used without a null check during loading, and certInfo starts filled so
   * getCertInfo returns an empty AuthInfo when no cert element is sent; sealInfo, waterMarkInfo
   * and qrCodeInfo stay null until present.
   */
  public SignRequest() {
    fileInfo = new FileInfo();
    certInfo = new AuthInfo();
  }

  /**
   * @return the signType
   */
  public int getSignType() {
    return signType;
  }

  /**
   * @param signType the signType to set
   */
  public void setSignType(int signType) {
    this.signType = signType;
  }

  /**
   * @return the fileInfo
   */
  public FileInfo getFileInfo() {
    return fileInfo;
  }

  /**
   * @param fileInfo the fileInfo to set
   */
  public void setFileInfo(FileInfo fileInfo) {
    this.fileInfo = fileInfo;
  }

  /**
   * @return the certInfo
   */
  public AuthInfo getCertInfo() {
    return certInfo;
  }

  /**
   * @param certInfo the certInfo to set
   */
  public void setCertInfo(AuthInfo certInfo) {
    this.certInfo = certInfo;
  }

  /**
   * @return the sealInfo
   */
  public SealInfo getSealInfo() {
    return sealInfo;
  }

  /**
   * @param sealInfo the sealInfo to set
   */
  public void setSealInfo(SealInfo sealInfo) {
    this.sealInfo = sealInfo;
  }

  public WaterMarkInfo getWaterMarkInfo() {
    return waterMarkInfo;
  }
  public void setWaterMarkInfo(WaterMarkInfo waterMarkInfo) {
    this.waterMarkInfo = waterMarkInfo;
  }

  public QrCodeInfo getQrCodeInfo() {
    return qrCodeInfo;
  }
  
  public void setQrCodeInfo(QrCodeInfo qrCodeInfo) {
    this.qrCodeInfo = qrCodeInfo;
  }

  /**
   * 由xml request字符串填充字段
   *
   * @param xmlStr
   * @return 失败错误码，成功返回0
   */
  public int loadFromXml(String xmlStr) {
    int errorCode = 0;
    Document requestDoc = null;

    if (StringUtil.isNull(xmlStr)) {
      errorCode = 5100;
      return errorCode;
    }

    try {
      /* xml读入 */
      requestDoc = XmlUtil.parseStringToXML(xmlStr);
      if (null == requestDoc) {
        errorCode = 5101;
        return errorCode;
      }

      Element rootNode = requestDoc.getDocumentElement();

      /* 签名对象 */
      Element node = XmlUtil.getElement(rootNode, "signType");
      // signType must be read before file because FileInfo uses it to choose its required
      // children; if absent it keeps its current value, 0 on a new object.
      if (null != node) {
        signType = Integer.parseInt(node.getTextContent());
      }

      /* file节点填充 */
      node = XmlUtil.getElement(rootNode, "file");

      if (null == node) {
        errorCode = 5102;
        return errorCode;
      }

      // Child codes pass through unchanged, so a result such as 1 means a missing fileName here
      // but a bad authType from the cert step.
      if ((errorCode = fileInfo.loadFromXml(node, signType)) > 0) {
        return errorCode;
      }

      /* 认证字段填充 */
      node = XmlUtil.getElement(rootNode, "cert");

      if (null != node) {
        // Recreated here in case setCertInfo(null) was called.
        if (null == certInfo) {
          certInfo = new AuthInfo();
        }
        if ((errorCode = certInfo.loadFromXml(node)) > 0) {
          return errorCode;
        }
      }

      /* 印章字段填充 */
      node = XmlUtil.getElement(rootNode, "seal");
      if (null != node) {
        // Holders are reused across calls, so loading a second request without a seal element
        // keeps the previous request's seal values.
        if (null == this.sealInfo) {
          this.sealInfo = new SealInfo();
        }
        if ((errorCode = this.sealInfo.loadFromXml(node)) > 0) {
          return errorCode;
        }
      }

      /* 水印 */
      node = XmlUtil.getElement(rootNode, "waterMark");
      if (null != node) {
        if (null == this.waterMarkInfo) {
          this.waterMarkInfo = new WaterMarkInfo();
        }
        if ((errorCode = this.waterMarkInfo.loadFromXml(node)) > 0) {
          return errorCode;
        }
      }

      node = XmlUtil.getElement(rootNode, "qrCode");
      if (null != node) {
        if (null == this.qrCodeInfo) {
          this.qrCodeInfo = new QrCodeInfo();
        }
        if ((errorCode = this.qrCodeInfo.loadFromXml(node)) > 0) {
          return errorCode;
        }
      }

    } catch (Exception ex) {
      // Exceptions raised at this level land here, such as signType text "two" failing
      // Integer.parseInt, giving 5101; the child loaders catch their own.
      errorCode = 5101;
    }
    return errorCode;
  }

}
