/*
 * Checks the signatures in a PDF, given either as a file path or as bytes. It opens the document
 * with PdfKeywordLocator, reads its signature data as XML, builds one SignInfo per signInfo
 * element and converts the list to a VerifyResult. Every public overload goes through
 * verifyLocally, which turns any exception into a failed result instead of throwing. A new locator
 * is made for each call and closed when the read finishes.
 */
package com.valvotra.esign.paas.service.localverify;

import com.valvotra.esign.paas.model.result.VerifyResult;
import com.valvotra.esign.paas.model.info.SignInfo;
import com.valvotra.esign.paas.convert.VerifyResultConverter;
import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.service.PdfSignatureVerifyService;
import com.valvotra.esign.paas.tgpdfsign.sign.PdfKeywordLocator;
import com.valvotra.esign.paas.utils.StringUtil;
import com.valvotra.tgtext.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 本质是对 PdfKeywordLocator 的一层包装。
 */
public class LocalPdfVerifier implements PdfSignatureVerifyService {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalPdfVerifier.class);

    @Override
    public VerifyResult localVerifyPdf(String file) {
        // A path with no password goes on with a null password, so loadFile receives an empty
        // string.
        return localVerifyPdf(file, null);
    }

    @Override
    public VerifyResult localVerifyPdf(String file, String ownerPassword) {

        // Bytes are passed as null, so fetchSignInfos takes the file branch.
        return verifyLocally(file, null, ownerPassword);

    }

    @Override
    public VerifyResult localVerifyPdf(byte[] filebytes, String ownerPassword) {

        // With no file path, fetchSignInfos takes the byte branch, which opens the bytes with the
        // password as owner password.
        return verifyLocally(null, filebytes, ownerPassword);

    }


    /**
     * Exactly one of file or bytes is expected. Any exception, including a missing document, is
     * printed and returned as a failed VerifyResult of the same type.
     */
    private VerifyResult verifyLocally(String file, byte[] bytes, String password) {
        try {
            List<SignInfo> signInfos = fetchSignInfos(file, bytes, password);
            return VerifyResultConverter.toVerifyResult(signInfos);
        } catch (Exception e) {
            e.printStackTrace();
            return ResultUtil.failed(e, VerifyResult.class);
        }
    }


    private List<SignInfo> fetchSignInfos(String file, byte[] bytes, String password) throws Exception {

        PdfKeywordLocator tgPdfKeywordLocator = new PdfKeywordLocator();
        // The password is set on the locator before loading, encoded with the platform default
        // charset. A null password stays null.
        tgPdfKeywordLocator.setOwnerPassword(password == null ? null : password.getBytes());
        // A non-empty path wins over bytes, so bytes are read only when the path is null or empty.
        if (StringUtils.isNotEmpty(file)) {
            // A null or empty password becomes "" for loadFile. For example, null gives "" and
            // "abc" stays "abc".
            String ownerPassword = StringUtils.isNotEmpty(password) ? password : "";
            tgPdfKeywordLocator.loadFile(file, ownerPassword);
        } else {
            tgPdfKeywordLocator.loadBytes(bytes);
        }

        try {
            // A load that produces no document ends up as this exception, which verifyLocally
            // reports as a failure.
            if (tgPdfKeywordLocator.getDocument() == null) {
                throw new Exception("pdf file is not exist");
            }
            String xmlSignInfos = tgPdfKeywordLocator.getSignInfosXml();

            // When there is no XML, null rather than an empty list goes to the converter.
            if (StringUtil.isNull(xmlSignInfos)) {
                LOGGER.warn("get signinfos failed. maybe verify failed.");
                return null;
            }


            LOGGER.debug("get signInfos {}", xmlSignInfos);

            Element xmlRoot = XmlUtil.parseStringToXML(xmlSignInfos).getDocumentElement();
            // Matches signInfo elements at any depth below the root, in document order.
            NodeList signInfoNodes = xmlRoot.getElementsByTagName("signInfo");

            List<SignInfo> signInfos = new ArrayList<>();

            for (int i = 0; i < signInfoNodes.getLength(); i++) {
                SignInfo signInfo = new SignInfo((Element) signInfoNodes.item(i));
                signInfos.add(signInfo);
            }
            return signInfos;

        } finally {
            // Runs on every exit from the try, including the early null return and thrown
            // exceptions.
            tgPdfKeywordLocator.close();
        }
    }


}
