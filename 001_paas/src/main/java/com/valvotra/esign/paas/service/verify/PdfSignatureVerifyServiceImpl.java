/*
 * Verifies the signatures in a PDF given as a path or as bytes and maps them to a PdfVerifyResult.
 * The public overloads funnel into doVerify, which calls parseSignInfos. That method opens the
 * document with PdfSignImpl, fetches all signatures as one XML string and builds a SignBean for
 * each signInfo element. doVerify then hands the list to PdfVerifyResultConverter and turns any
 * exception into a failed result through ResultUtil.
 */
package com.valvotra.esign.paas.service.verify;

import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.service.PdfSignatureVerifyService;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.tgtext.util.XmlUtil;
import com.valvotra.esign.paas.model.verify.PdfVerifyResult;
import com.valvotra.tgpdfsign.sign.PdfSignImpl;
import com.valvotra.tgpdfsign.sign.SignBean;
import com.valvotra.esign.paas.convert.PdfVerifyResultConverter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PdfSignatureVerifyServiceImpl implements PdfSignatureVerifyService {
  private static final Logger LOGGER = LoggerFactory.getLogger(PdfSignatureVerifyServiceImpl.class);

  @Override
  public PdfVerifyResult localVerifyPdf(String filePath) {
    return localVerifyPdf(filePath, null);
  }

  @Override
  public PdfVerifyResult localVerifyPdf(String filePath, String ownerpw) {
    return doVerify(filePath, null, ownerpw);
  }

  @Override
  public PdfVerifyResult localVerifyPdf(byte[] filebytes, String ownerpw) {
    return doVerify(null, filebytes, ownerpw);
  }

  /**
   * A non-empty path wins; the bytes are read only when file is null or empty.
   */
  private PdfVerifyResult doVerify(String file, byte[] fileBytes, String ownerpw) {
    try {
      List<SignBean> signInfos = parseSignInfos(file, fileBytes, ownerpw);
      return PdfVerifyResultConverter.toVerifyResult(signInfos);
    } catch (Exception e) {
      e.printStackTrace();
      return ResultUtil.failed(e, PdfVerifyResult.class);
    }
  }

  private List<SignBean> parseSignInfos(String file, byte[] fileBytes, String ownerpw) throws Exception {
    // The byte-array branch uses the owner password only through this constructor.
    PdfSignImpl pdfVerifier = new PdfSignImpl(ownerpw == null ? null : ownerpw.getBytes());
    if (StringUtils.isNotEmpty(file)) {
      // A null owner password becomes "".
      ownerpw = StringUtils.isNotEmpty(ownerpw) ? ownerpw : "";
      pdfVerifier.setReader(file, ownerpw);
    } else {
      pdfVerifier.setReaderByte(fileBytes);
    }
    try {
      if (pdfVerifier.getPdfReader() == null) {
        throw new Exception("pdf file is not exist");
      }

      // 获取eSignInfo
      String signInfos = pdfVerifier.GetAllSignature();
      if (StringUtil.isNull(signInfos)) {
        LOGGER.warn("get signinfos failed. maybe verify failed.");
        // When no signature text comes back, the converter receives a null list rather than an
        // exception.
        return null;
      }

      LOGGER.debug("get signInfos {}", signInfos);

      // 解析，将验签返回的签名信息解析成用户可读结构
      Document document = XmlUtil.parseStringToXML(signInfos);
      Element rootEle = document.getDocumentElement();
      NodeList infoNodeList = rootEle.getElementsByTagName("signInfo");
      List<SignBean> infos = new ArrayList<>();
      // getElementsByTagName matches signInfo elements at any depth, in document order, so the
      // list keeps the order of the XML.
      for (int i = 0; i < infoNodeList.getLength(); i++) {
        Element signInfo = (Element) infoNodeList.item(i);
        infos.add(new SignBean(signInfo));
      }
      return infos;
    } finally {
      // Runs on every exit from the try, including the missing-reader exception, so the PDF is
      // closed even when parsing fails.
      pdfVerifier.closePDF();
    }
  }
}
