/*
 * Turns seal, signer and position settings, set directly or parsed by applyXmlInfo or
 * applyMergeXml, into visible PDF signature fields whose size comes from the seal picture in
 * sealInfo. The three sign methods switch on signType to seal one page, repeat the seal over a
 * page list, lay slices of it along page edges, or (signDocumentAt only) seal each keyword hit.
 * signDocumentAt and signDocumentFinal add description text and images first. Extra form fields go
 * to the stamper at once or, when realSign is true, wait in formFields until signDocumentFinal
 * writes them. Signing also rewrites posPage, signDate, qfSealCount and qfPerSealNum.
 */
package com.valvotra.tgpdfsign.sign;

import com.valvotra.Base64Util;
import com.valvotra.tgpdfsign.enums.DescriptionType;
import com.valvotra.tgpdfsign.enums.EdgeAdjustEnum;
import com.valvotra.tgpdfsign.enums.PosType;
import com.valvotra.tgpdfsign.seal.SealInfo;
import com.valvotra.tgpdfsign.seal.SealTextConfig;
import com.valvotra.tgpdfsign.util.ImageUtil;
import com.valvotra.tgpdfsign.util.PdfPositionUtil;
import com.valvotra.tgtext.text.Font;
import com.valvotra.tgtext.text.am;
import com.valvotra.tgtext.text.an;
import com.valvotra.tgtext.text.pdf.PdfSignatureAppearance;
import com.valvotra.tgtext.text.pdf.bj;
import com.valvotra.tgtext.text.pdf.bk;
import com.valvotra.tgtext.text.pdf.cb;
import com.valvotra.tgtext.text.pdf.co;
import com.valvotra.tgtext.text.pdf.cw;
import com.valvotra.tgtext.text.pdf.df;
import com.valvotra.tgtext.text.pdf.ek;
import com.valvotra.tgtext.text.pdf.er;
import com.valvotra.tgtext.text.pdf.eu;
import com.valvotra.tgtext.text.pdf.fa;
import com.valvotra.tgtext.text.pdf.ff;
import com.valvotra.tgtext.text.pdf.p;
import com.valvotra.tgtext.text.pdf.z;
import com.valvotra.tgtext.text.u;

import esign.utils.exception.ErrorCodes;
import esign.utils.exception.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 电子签名（印章）
 */
public class SealSignatureBuilder {

    /**
     * Used by setSignDate, the XML builders and applySignatureDictionary, so every date this class
     * formats itself has year-month-day hour:minute:second form with a 24-hour clock.
     */
    private final SimpleDateFormat        DATE_FORMAT       = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Chooses the branch in the sign methods: 1 one page, 2 a page list, 3 edge slices, 4 keyword
     * hits (signDocumentAt only). Any other value places no seal. The constructor and
     * applyMergeXml set it to 1.
     */
    private int                           signType;
    /**
     * Written as <sid> and <esID> in the signature XML and passed to sap.a in configureAppearance;
     * applyXmlInfo stops with 1 when it is absent.
     */
    private String                        signerId;
    /**
     * Certificate text read by getSignCertificate, which trims it before decoding.
     */
    private String                        certBase64;
    /**
     * Page spec text: one number, exactly "0" for every page, or a comma list of numbers and a-b
     * ranges in which negative numbers count back from the last page. Signing type 1 needs a
     * single integer and stores a negative one back as its positive page.
     */
    private String                        posPage;
    /**
     * Seal centre for manual placement; createSealRect spreads the seal half its scaled width and
     * height on each side. Keyword signing hands posX and posY to PdfPositionUtil.toPosBean
     * together with each hit instead.
     */
    private float                         posX;
    /**
     * Edge slices use only posY: createPageSealRect centres each slice on it, or on width - posY
     * for rotation 270.
     */
    private float                         posY;
    /**
     * Source of the seal picture (size, image, slices, data) and of the property name put into the
     * signature dictionary; filled by parseSealData in applyXmlInfo or replaced by setSealInfo.
     */
    private SealInfo                      sealInfo;
    private String                        hashBase64;
    /**
     * Signing time text: set by setSignDate, setSignDateText or applyMergeXml, filled from sap.f()
     * when blank in configureAppearance, and overwritten again in applySignatureDictionary.
     */
    private String                        signDate;
    private String                        signResult;
    /**
     * Searched by PdfPositionUtil.findKeyword when signType is 4; each hit gets its own seal.
     */
    private String                        keyword;                                      // 关键字
    /**
     * Only "SGD_SHA256_RSA" triggers the certificate check in signDocument. applyXmlInfo switches
     * to "SGD_SM3_SM2" when algType is 2, and applyMergeXml resets it to the RSA value.
     */
    private String                        signatureAlgorithm;
    /**
     * Number of seal groups for edge sealing, set by computeSealLayout and read by addQfSeals.
     */
    private int                           qfSealCount;
    /**
     * Pages covered by each full group, at most 31; the last group in addQfSeals takes whatever
     * pages remain.
     */
    private int                           qfPerSealNum;
    /**
     * Copied into <isCloud>; stays 1 unless applyXmlInfo reads another value.
     */
    private int                           isCloud           = 1;

    /**
     * When it fails the guard in resolveFieldName, the name from sap.k() is used instead; it is
     * the base of every derived field name.
     */
    private String                        fieldName;                                    // 域名
    /**
     * Any other signIndex makes addSealField build a separate form field, and only this index lets
     * signDocumentAt write the signature dictionary.
     */
    private static final int              DEFAULT_INDEX     = 1;                        // 初次签名索引为1

    /**
     * mergeRange and signContent are set only by applyMergeXml and exposed through getters; the
     * signing methods do not read them.
     */
    private long                          mergeRange;
    private String                        signContent;

    private String                        signCert;
    /**
     * When true the seal rectangle is 16 units taller and configureAppearance hands the signDate
     * text to sap.i with an 8-point Times Roman font.
     */
    private boolean                       addSignTime;

    /**
     * Passed to sap.c by configureAppearance when it passes the guard.
     */
    private String                        location;

    /**
     * Handed to EdgeAdjustEnum.rotateAdjust, which turns a page's rotation into the rotation used
     * for edge slices.
     */
    private int                           edgeAdjustType    = EdgeAdjustEnum.NONE.getType();
    /**
     * When true, fields from addFormField are queued in formFields and get their df.mS link only
     * in applyFormFields; when false they are linked at creation and added to the stamper at once.
     */
    private boolean                       realSign          = true;                     // 是否为实际签名

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public boolean isRealSign() {
        return realSign;
    }

    public void setRealSign(boolean realSign) {
        this.realSign = realSign;
    }

    /**
     * Queue of fields built while realSign is true; signDocumentFinal writes them in insertion
     * order through applyFormFields. setFormFields replaces the list outright.
     */
    private List<TgPdfFormField> formFields = new ArrayList<TgPdfFormField>();

    public List<TgPdfFormField> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<TgPdfFormField> formFields) {
        this.formFields = formFields;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSignCert() {
        return signCert;
    }

    /**
     * Defaults: a single-page seal on page 1 centred at (100, 100), SHA256 RSA, and an empty
     * SealInfo that applyXmlInfo, applyMergeXml or setSealInfo later fill.
     */
    public SealSignatureBuilder() {
        signType = 1;
        posPage = "1";
        posX = 100;
        posY = 100;
        signatureAlgorithm = "SGD_SHA256_RSA";
        sealInfo = new SealInfo();
    }

    /**
     * Each item is text or an image, placed by addDescriptionSeals before the main seal in
     * signDocumentAt and signDocumentFinal.
     */
    private List<SealTextConfig> descriptions = new ArrayList<SealTextConfig>();

/**
     * 设置说明文本列表
     */
    public void setDescriptions(List<SealTextConfig> descriptions) {
        // The sign methods check CollectionUtils.isNotEmpty before using the list, so a null list
        // behaves like an empty one there.
        this.descriptions = descriptions;
    }

    // 文本水平留白
    public static final float TEXT_PADDING        = 12;
    // 文本垂直偏移
    public static final float TEXT_MARGIN         = 2;

    // 签名字典的过滤器名
    private static final String SIGN_FILTER       = "esign.cn";

    public String getSignDate() {
        return signDate;
    }

    public String getSignResult() {
        return signResult;
    }

    public void setSignResult(String signResult) {
        this.signResult = signResult;
    }

    /**
     * A null date leaves the previous signDate text unchanged.
     */
    public void setSignDate(Date signDate) {
        if (signDate != null)
            this.signDate = DATE_FORMAT.format(signDate);
    }

    public String getCertBase64() {
        return certBase64;
    }

    public void setCertBase64(String certBase64) {
        this.certBase64 = certBase64;
    }

    public String getHashBase64() {
        return hashBase64;
    }

    public String getSignerId() {
        return signerId;
    }

    public void setSignerId(String signerId) {
        this.signerId = signerId;
    }

    public SealInfo getSealInfo() {
        return sealInfo;
    }

    public void setHashBase64(String hashBase64) {
        this.hashBase64 = hashBase64;
    }

    public void setPosPage(String posPage) {
        this.posPage = posPage;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public int getQfSealCount() {
        return qfSealCount;
    }

    public void setQfSealCount(int qfSealCount) {
        this.qfSealCount = qfSealCount;
    }

    public int getQfPerSealNum() {
        return qfPerSealNum;
    }

    public void setQfPerSealNum(int qfPerSealNum) {
        this.qfPerSealNum = qfPerSealNum;
    }

    // 印章X坐标值
    public float getPosXValue() {
        return posX;
    }

    // 印章Y坐标值
    public float getPosYValue() {
        return posY;
    }

    public long getMergeRange() {
        return mergeRange;
    }

    public String getSignContent() {
        return signContent;
    }

    public void setSealInfo(SealInfo seal) {
        sealInfo = seal;
    }

    /**
     * Stores the text as given, while setSignDate formats a Date with DATE_FORMAT.
     */
    public void setSignDateText(String signDate) {
        this.signDate = signDate;
    }

    public boolean isAddSignTime() {
        return addSignTime;
    }

    public void setAddSignTime(boolean addSignTime) {
        this.addSignTime = addSignTime;
    }

    /**
     * 获取签章页码，无法解析时返回0.
     */
    public int getPosPageNumber() {
        // Lists and ranges such as "1,3" or "2-4" also give 0, as does "0" itself, so a result of
        // 0 cannot tell all-pages from a bad value.
        int page = 0;
        try {
            page = Integer.parseInt(posPage);
        } catch (Exception ex) {
        }

        return page;
    }

    /**
     * Reads a signing request into the fields and returns a status: 0 done, 1 when sid, certB64 or
     * sealData is missing, 2 when parseSealData reports a positive code, 9 on any exception such
     * as a non-numeric posX. Settings read before a failure stay applied, so a non-zero result can
     * leave the builder partly updated.
     */
    public int applyXmlInfo(String xmlInfo) {
        try {
            Document doc = com.valvotra.tgtext.util.e.a(xmlInfo);
            Element root = doc.getDocumentElement();
            String value = null;

            // Optional values keep the current setting when the guard rejects what was read.
            value = com.valvotra.tgtext.util.e.b(root, "signType");
            if (!com.valvotra.tgtext.util.d.a(value))
                signType = Integer.parseInt(value);

            value = com.valvotra.tgtext.util.e.b(root, "algType");
            if (!com.valvotra.tgtext.util.d.a(value)) {
                int algType = Integer.parseInt(value);
                // Only algType 2 changes the algorithm; any other number keeps the current one.
                if (algType == 2)
                    signatureAlgorithm = "SGD_SM3_SM2";
            }

            value = com.valvotra.tgtext.util.e.b(root, "sid");
            if (com.valvotra.tgtext.util.d.a(value))
                return 1;
            signerId = value;

            value = com.valvotra.tgtext.util.e.b(root, "certB64");
            if (com.valvotra.tgtext.util.d.a(value))
                return 1;
            certBase64 = value;

            value = com.valvotra.tgtext.util.e.b(root, "posPage");
            if (!com.valvotra.tgtext.util.d.a(value))
                posPage = value;

            value = com.valvotra.tgtext.util.e.b(root, "posX");
            if (!com.valvotra.tgtext.util.d.a(value))
                posX = Float.parseFloat(value);

            value = com.valvotra.tgtext.util.e.b(root, "isCloud");
            if (!com.valvotra.tgtext.util.d.a(value))
                isCloud = Integer.parseInt(value);

            value = com.valvotra.tgtext.util.e.b(root, "posY");
            if (!com.valvotra.tgtext.util.d.a(value))
                posY = Float.parseFloat(value);

            value = com.valvotra.tgtext.util.e.b(root, "sealData");
            if (com.valvotra.tgtext.util.d.a(value))
                return 1;
            if (sealInfo.parseSealData(value) > 0)
                return 2;

            // The watermark is optional and is applied to the picture parsed just above, so it has
            // to come after parseSealData.
            Element wmEle = com.valvotra.tgtext.util.e.a(root, "waterMark");
            if (wmEle != null)
                sealInfo.getSealDetail().getPicture().applyWaterMark(wmEle);

            value = com.valvotra.tgtext.util.e.b(root, "addSignTime");
            if (!com.valvotra.tgtext.util.d.a(value))
                addSignTime = Boolean.parseBoolean(value);

            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 9;
        }
    }

    /**
     * Returns null instead of throwing, both when certBase64 fails the guard and when decoding or
     * X.509 parsing fails for any reason.
     */
    public X509Certificate getSignCertificate() {
        X509Certificate cert = null;
        if (com.valvotra.tgtext.util.d.a(certBase64)) {
            return null;
        }
        try {
            byte[] certBytes = com.valvotra.tgtext.util.b.a(certBase64.trim());
            InputStream certis = new ByteArrayInputStream(certBytes);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            cert = (X509Certificate) cf.generateCertificate(certis);
        } catch (Exception ex) {
            return null;
        }

        return cert;
    }

    // 获取手动签名的印章矩形实例
    public an getSealArea() {
        return createSealRect(posX, posY);
    }

    /**
     * The seal is 78% of the picture size, rounded up: a 200 by 150 picture gives lx 156 and ly
     * 117, so a centre of (100, 100) yields the values 22, 41.5, 178, 158.5. With addSignTime, 16
     * is added to ly, so the second and fourth values become 33.5 and 166.5.
     */
    public an createSealRect(float posX, float posY) {
        float lx = (int) Math.ceil(sealInfo.getSealDetail().getPicture().getWidth() * 0.78f);
        float ly = (int) Math.ceil(sealInfo.getSealDetail().getPicture().getHeight() * 0.78f);

        an rect = null;
        if (!addSignTime) {
            rect = new an(posX - lx / 2, posY - ly / 2, posX + lx / 2, posY + ly / 2);
        } else {
            rect = new an(posX - lx / 2, posY - (ly + 16) / 2, posX + lx / 2, posY + (ly + 16) / 2);
        }
        return rect;
    }

    /**
     * 创建描述矩形
     * @param descriptionInfo 描述信息
     * @param posBean 位置信息
     * @return 描述所占矩形
     */
    public an createDescriptionRect(SealTextConfig descriptionInfo, PosBean posBean) {
        // Images are sized like the seal (78%, rounded up) and centred on the position. Text
        // starts at the position and is sized by character count: "Approved" at font size 10 gives
        // width 8 × 10 + 12 = 92 and height 10, each character counted at the full font size.
        float posX = posBean.getPosX();
        float posY = posBean.getPosY();
        if (descriptionInfo.getType() == DescriptionType.IMAGE.getType()) {
            float width = descriptionInfo.getWidth();
            float height = descriptionInfo.getHeight();

            float lx = (int) Math.ceil(width * 0.78f);
            float ly = (int) Math.ceil(height * 0.78f);

            return new an(posX - lx / 2, posY - ly / 2, posX + lx / 2, posY + ly / 2);
        } else {
            float width = 1.0f * descriptionInfo.getContent().length() * descriptionInfo.getFontSize() + TEXT_PADDING;
            float height = descriptionInfo.getFontSize();
            return new an(posX, posY, posX + width, posY + height);
        }
    }

    // 创建边缘签章的矩形
    private an createPageSealRect(ek reader, int pageNum, int sealNum, int rotate) {
        // Each slice gets the scaled width plus 4 units per extra slice, shared out evenly. The
        // shift binds after the subtraction, so the added amount is 4 × (sealNum - 1): a 200-wide
        // picture (156 after scaling) cut into 5 gives (156 + 16) / 5 = 34.4.
        float sealWidth = (float) Math.ceil(sealInfo.getSealDetail().getPicture().getWidth() * 0.78f);
        sealWidth = (sealWidth + (sealNum - 1 << 2)) / sealNum;
        float sealHeight = (int) Math.ceil(sealInfo.getSealDetail().getPicture().getHeight() * 0.78f);

        an pageRect = reader.c(pageNum);
        an rect = null;
        // For 270 the larger and smaller of pageRect.as() and pageRect.aq() are used, so placement
        // does not depend on which holds the larger value; the slice spans sealHeight around width
        // - posY and reaches sealWidth below height.
        if (rotate == 270) {
            float width = pageRect.as() > pageRect.aq() ? pageRect.as()
                : pageRect.aq();
            float height = pageRect.as() > pageRect.aq() ? pageRect.aq()
                : pageRect.as();
            rect = new an(width - posY - sealHeight / 2, height - sealWidth,
                width - posY + sealHeight / 2, height);
        } else if (rotate == 90) {
            // For 90 the slice spans sealHeight around posY and runs from 0 to sealWidth.
            rect = new an(posY - sealHeight / 2, 0, posY + sealHeight / 2,
                sealWidth);
        } else {
            // Any other rotation puts the slice in the last sealWidth before pageRect.aq(),
            // centred on posY.
            rect = new an(pageRect.aq() - sealWidth, posY - sealHeight / 2,
                pageRect.aq(), posY + sealHeight / 2);
        }
        rect.g(true);
        return rect;
    }

    // 获取页面边沿调节参数
    private int getPageRotateAdjust(ek reader, int pageNum) {
        // The rotation from reader.b is kept only when the box's ar() value is at most its au()
        // value, otherwise it becomes 0. The landscape flag uses >=, so a box with equal values
        // keeps its rotation and also counts as landscape. EdgeAdjustEnum.rotateAdjust then
        // combines both with edgeAdjustType.
        an pageRect = reader.d(pageNum);
        int rotate = reader.b(pageNum);

        an pageRect2 = reader.d(pageNum);
        boolean needRotate = pageRect2.ar() <= pageRect2.au();
        if (!needRotate)
            rotate = 0;

        boolean landscape = pageRect.ar() >= pageRect.au();
        rotate = EdgeAdjustEnum.rotateAdjust(edgeAdjustType, landscape, rotate);
        return rotate;
    }

    // 解析签章页码
    private int parsePosPage() {
        int page = 0;
        try {
            page = Integer.parseInt(posPage);
        } catch (Exception ex) {
        }

        return page;
    }

    // 获取证书中的CN值
    public String getSubjectCommonName(X509Certificate cert) {
        // Cuts from the first "CN=" up to the next comma: "CN=Signer, O=Example" gives "Signer",
        // and a DN ending in the CN returns the rest of the string.
        String dn = cert.getSubjectDN().toString();
        // A subject without a CN is returned as the whole DN.
        if (dn.indexOf("CN=") < 0)
            return dn;
        String strCN = dn.substring(dn.indexOf("CN="));
        if (strCN.indexOf(",") > 0)
            strCN = strCN
                .substring(strCN.indexOf("CN=") + 3, strCN.indexOf(","));
        else
            strCN = strCN.substring(strCN.indexOf("CN=") + 3);
        return strCN;
    }

    // 获取证书颁发者中的CN值
    public String getIssuerCommonName(X509Certificate cert) {
        // Same extraction as getSubjectCommonName, applied to the issuer DN.
        String dn = cert.getIssuerDN().toString();
        if (dn.indexOf("CN=") < 0)
            return dn;
        String strCN = dn.substring(dn.indexOf("CN="));
        if (strCN.indexOf(",") > 0)
            strCN = strCN
                .substring(strCN.indexOf("CN=") + 3, strCN.indexOf(","));
        else
            strCN = strCN.substring(strCN.indexOf("CN=") + 3);
        return strCN;
    }

    /**
     * 将签名中的元数据转换成XML.
     */
    public String toSignatureXml() {
        // Needs a certificate that getSignCertificate can parse, since its serial number is
        // written in hexadecimal as <certSN>; <seal> carries the raw seal data and the other
        // values are appended as they are.
        X509Certificate cert = getSignCertificate();
        StringBuffer sb = new StringBuffer();
        sb.append("<Signature>");
        sb.append("<isCloud>").append(isCloud).append("</isCloud>");
        sb.append("<sid>").append(signerId).append("</sid>");
        sb.append("<seal>").append(sealInfo.getSealData()).append("</seal>");
        sb.append("<signDate>").append(signDate).append("</signDate>");
        sb.append("<hash>").append(hashBase64).append("</hash>");
        sb.append("<certSN>").append(cert.getSerialNumber().toString(16))
            .append("</certSN>");
        sb.append("<signatureAlgorithm>").append(signatureAlgorithm)
            .append("</signatureAlgorithm>");
        sb.append("<signResult>").append(signResult).append("</signResult>");
        sb.append("</Signature>");
        return sb.toString();
    }

    /**
     * Used by configureAppearance: the same elements, but <certSN> is empty and <seal> holds the
     * XML from buildSealXml, so no certificate is needed.
     */
    public String toSignatureXmlWithoutCert() {
        StringBuffer sb = new StringBuffer();
        sb.append("<Signature>");
        sb.append("<isCloud>").append(isCloud).append("</isCloud>");
        sb.append("<sid>").append(signerId).append("</sid>");
        sb.append("<seal>").append(buildSealXml()).append("</seal>");
        sb.append("<signDate>").append(signDate).append("</signDate>");
        sb.append("<hash>").append(hashBase64).append("</hash>");
        sb.append("<certSN>").append("").append("</certSN>");
        sb.append("<signatureAlgorithm>").append(signatureAlgorithm)
            .append("</signatureAlgorithm>");
        sb.append("<signResult>").append(signResult).append("</signResult>");
        sb.append("</Signature>");
        return sb.toString();
    }

    /**
     * Nests header, seal info and sign info inside <Seal>, then passes the whole text through
     * com.valvotra.tgtext.xmp.impl.a.a before returning it.
     */
    public String buildSealXml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<Seal>");
        sb.append(buildHeaderXml());
        sb.append(buildSealInfoXml());
        sb.append(buildSignInfoXml());
        sb.append("</Seal>");
        return com.valvotra.tgtext.xmp.impl.a.a(sb.toString());
    }

    /**
     * Type is fixed at 9 and name, cert and validity are empty; createDate is the current time at
     * each call, so two calls can differ.
     */
    public String buildPropertyInfoXml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<PropertyInfo>");
        sb.append("<type>9").append("</type>");
        sb.append("<name>").append("</name>");
        sb.append("<cert>").append("</cert>");
        sb.append("<createDate>").append(DATE_FORMAT.format(new Date()))
            .append("</createDate>");
        sb.append("<validStart>").append("</validStart>");
        sb.append("<validEnd>").append("</validEnd>");
        sb.append("</PropertyInfo>");

        return sb.toString();
    }

    /**
     * The element name PictrueInfo and the type PNG are written as they stand; data, width and
     * height come from the seal picture.
     */
    public String buildPictureInfoXml() {
        StringBuffer buf = new StringBuffer();
        buf.append("<PictrueInfo>");
        buf.append("<type>PNG</type>");
        buf.append("<data>").append(sealInfo.getSealDetail().getPicture().getData()).append("</data>");
        buf.append("<width>").append(sealInfo.getSealDetail().getPicture().getWidth()).append("</width>");
        buf.append("<height>").append(sealInfo.getSealDetail().getPicture().getHeight()).append("</height>");
        buf.append("</PictrueInfo>");
        return buf.toString();
    }

    /**
     * The seal identifier is signerId; the property block comes before the picture block.
     */
    public String buildSealInfoXml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<SealInfo>");
        sb.append("<esID>").append(signerId).append("</esID>");
        sb.append(buildPropertyInfoXml());
        sb.append(buildPictureInfoXml());
        sb.append("</SealInfo>");

        return sb.toString();
    }

    /**
     * Constant header text that depends on no field.
     */
    public String buildHeaderXml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<Header>");
        sb.append("<ID>ES</ID>");
        sb.append("<version>3001</version>");
        sb.append("<Vid>Sealsoft</Vid>");
        sb.append("<length>0</length>");
        sb.append("</Header>");
        return sb.toString();
    }

    /**
     * <signData> carries the signDate field, while <signDate> holds the current time at the call;
     * cert and algorithm stay empty.
     */
    public String buildSignInfoXml() {
        StringBuffer buf = new StringBuffer();
        buf.append("<SignInfo>");
        buf.append("<cert>").append("</cert>");
        buf.append("<signatureAlgorithm>").append("</signatureAlgorithm>");
        buf.append("<signData>").append(signDate).append("</signData>");
        buf.append("<signDate>").append(DATE_FORMAT.format(new Date()))
            .append("</signDate>");
        buf.append("</SignInfo>");
        return buf.toString();
    }

    /**
     * 解析页码
     */
    private Integer[] parsePageNums(String page, int totalPageNum) {
        // Returns pages in first-seen order without duplicates and drops numbers above
        // totalPageNum: "1-3,2,12" with 10 pages gives [1, 2, 3]. Exactly "0" means every page
        // from 1 to totalPageNum. A NumberFormatException in the list branch leaves the result
        // null.
        Integer[] pageNums = null;
        try {
            if (page.equals("0")) {
                pageNums = new Integer[totalPageNum];
                for (int i = 0; i < totalPageNum; i++) {
                    pageNums[i] = i + 1;
                }
            } else {
                List<Integer> pnList = new ArrayList<Integer>();
                String[] pnArray = page.split(",");
                for (int k = 0; k < pnArray.length; k++) {
                    // The first and last parts of the split are the ends of the range, so a plain
                    // "4" becomes the range 4 to 4.
                    String[] tmpPages = pnArray[k].split("-");
                    // A lone negative entry such as "-1" splits into an empty first part. The
                    // whole entry is then used as both ends, so "-1" with 10 pages gives [10].
                    if (com.valvotra.tgtext.util.d.a(tmpPages[0])
                        || com.valvotra.tgtext.util.d.a(tmpPages[0])) {
                        tmpPages[0] = pnArray[k];
                        tmpPages[1] = pnArray[k];
                    }
                    int stPage = Integer.parseInt(tmpPages[0]);
                    int edPage = Integer.parseInt(tmpPages[tmpPages.length - 1]);
                    for (int j = stPage; j <= edPage; j++) {
                        int m = j;
                        // 负数表示从后向前的偏移量
                        if (j < 0) {
                            m = wrapPageNum(m, totalPageNum);
                        }

                        // The duplicate check runs after wrapping, so "10,-1" with 10 pages yields
                        // only [10].
                        if (pnList.contains(m)) {
                            continue;
                        }

                        // Numbers above totalPageNum are skipped without error, so a list that is
                        // entirely out of range gives an empty array.
                        if (m <= totalPageNum) {
                            pnList.add(m);
                        }
                    }
                }

                pageNums = pnList.toArray(new Integer[pnList.size()]);
            }
        } catch (NumberFormatException ex) {
        }
        return pageNums;
    }

    /**
     * Page list built from the builder's own posPage.
     */
    private Integer[] resolvePageNums(int totalPageNum) {
        return parsePageNums(posPage, totalPageNum);
    }

    /**
     * setup the signature appearance dictionary based on the public certificate
     * @param sap
     * @param pageStart
     * @param cert
     * @param area
     * @param sealImage
     */
    private void configureAppearanceWithCert(PdfSignatureAppearance sap,
                                             int pageStart, X509Certificate cert, an area, u sealImage) {
        sap.a(sealImage);

        sap.r().a(area.ap(), area.at());
        sap.a(PdfSignatureAppearance.RenderingMode.GRAPHIC_AND_DESCRIPTION);
        sap.a(cert);
        sap.a(signerId); // signer name
        if (!com.valvotra.tgtext.util.d.a(location))
            sap.c(location);

        if (com.valvotra.tgtext.util.d.a(signDate)) {
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
            signDate = dateTimeFormat.format(sap.f().getTime());
        }

        sap.f(com.valvotra.tgtext.xmp.impl.a.a(toSignatureXml()));
        if (addSignTime) {
            sap.i("" + signDate);
            sap.a(new Font(Font.FontFamily.TIMES_ROMAN, 8));
        } else {
            sap.i("");
        }
    }

    /**
     * setup the signature appearance dictionary based on the info inherited
     * @param sap
     * @param pageStart
     * @param area
     * @param sealImage
     * @param signType
     */
    public void configureAppearance(PdfSignatureAppearance sap, int pageStart,
                                    an area, u sealImage, int signType) {
        // graphic
        sap.a(PdfSignatureAppearance.RenderingMode.DESCRIPTION);
        // The mode starts as DESCRIPTION and becomes GRAPHIC_AND_DESCRIPTION, or GRAPHIC for the
        // edge policy, only when an image is given; without an image sap.r() is not called.
        if (sealImage != null) {
            sap.a(sealImage);
            sap.a(PdfSignatureAppearance.RenderingMode.GRAPHIC_AND_DESCRIPTION);

            if (signType == SignPolicy.Edges.val()) {
                sap.a(PdfSignatureAppearance.RenderingMode.GRAPHIC);
            }

            sap.r().a(area.ap(), area.at());
        }

        sap.a(signerId);
        if (!com.valvotra.tgtext.util.d.a(location))
            sap.c(location);

        // Filling a blank signDate here, before toSignatureXmlWithoutCert runs, makes the embedded
        // XML and the sap.i text below use the same time text.
        if (com.valvotra.tgtext.util.d.a(signDate)) {
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
            signDate = dateTimeFormat.format(sap.f().getTime());
        }

        sap.f(com.valvotra.tgtext.xmp.impl.a.a(toSignatureXmlWithoutCert()));
        if (addSignTime) {
            sap.i(signDate + "");
            sap.a(new Font(Font.FontFamily.TIMES_ROMAN, 8));
        } else {
            sap.i("");
        }
    }

    // 表单域参数设置
    private co createFormField(ff writer, cw refSig,
                               PdfSignatureAppearance sap, an area, int currentPageNum,
                               String fieldName) {
        // Shares its setup with createTemplateFormField but attaches no appearance; when sap.p()
        // is true the field gets an(0, 0) instead of area.
        co field = co.d(writer);
        field.a(132); // 设置域属性，包括可见性
        field.l(fieldName); // 设置域名称
        // Fields built while realSign is false are linked to refSig under df.mS right away;
        // real-sign fields get that link later in applyFormFields.
        if (!realSign) {
            field.b(df.mS, refSig); // 可用来标识域和手写签名
        }

        field.b(currentPageNum);
        if (!sap.p())
            field.a(area, null);
        else
            field.a(new an(0, 0), null);

        return field;
    }

    /**
     * Builds a plain field and gives it an appearance drawn from the image instead of the one
     * prepared by the seal path.
     */
    private co createImageFormField(ff writer, cw refSig,
                                    PdfSignatureAppearance sap, an area, int currentPageNum,
                                    u image, String fieldName) throws com.valvotra.tgtext.text.l {
        co formField = createFormField(writer, refSig, sap, area,
            currentPageNum, fieldName);

        // The drawn width is the smaller of sap.n().ar() and image.ar(), the height is
        // sap.n().au(), and y is half of sap.n().as() minus that height: as() 100 and au() 60 give
        // y = 20.
        float imageWidth = Math.min(sap.n().ar(), image.ar());
        float imageHeight = sap.n().au();
        float x = sap.n().ap();
        float y = (sap.n().as() - imageHeight) * 0.5f;

        // The image goes into the template from sap.B(), which is then attached to the field under
        // bj.p.
        fa pdfTemplate = sap.B();
        pdfTemplate
            .a(image, imageWidth, 0, 0, imageHeight, x, y);
        formField.a(bj.p, pdfTemplate);

        return formField;
    }

    private co createEdgesFormField(ff writer, cw refSig,
                                    PdfSignatureAppearance sap, an area, int currentPageNum) {

        // The name is base + "_QF_EDGES_" + page, such as "Sig1_QF_EDGES_3"; addQfSeals rebuilds
        // the same name when it passes the field to addFormField.
        String fieldName = resolveFieldName(sap);
        String fieldNameFlag = "_QF_EDGES_";
        fieldName = buildFieldName(fieldName, fieldNameFlag, currentPageNum);

        return createTemplateFormField(writer, refSig, sap, area,
            currentPageNum, fieldName);

    }

    // 表单域参数设置
    private co createTemplateFormField(ff writer, cw refSig,
                                       PdfSignatureAppearance sap, an area, int currentPageNum,
                                       String fieldName) {
        // Same setup as createFormField plus the sap.B() template as appearance under bj.p; if
        // attaching it throws, the trace is printed and the field is still returned.
        co field = co.d(writer);

        field.a(132); // 设置域属性，包括可见性
        field.l(fieldName); // 设置域名称
        if (!realSign) {
            field.b(df.mS, refSig); // 可用来标识域和手写签名
        }

        field.b(currentPageNum);
        if (!sap.p())
            field.a(area, null);
        else
            field.a(new an(0, 0), null);

        try {
            field.a(bj.p, sap.B());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return field;
    }

    /**
     * 多页签名.
     */
    private void addMultiSealFields(PdfSignatureAppearance sap, eu stamper,
                                    Integer[] pageNums, an area) {
        // Index 0 is skipped because its page already got the main field through addSealField;
        // each other page gets "<base>_QF_MULTI_<page>" with the same area.
        ff writer = stamper.f();
        cw refSig = writer.L();
        stamper.h().d();
        co field = null;
        for (int m = 1; m < pageNums.length; m++) {
            int currentPageNum = pageNums[m];
            String fieldName = resolveFieldName(sap);
            String fieldNameFlag = "_QF_MULTI_";
            fieldName = buildFieldName(fieldName, fieldNameFlag, currentPageNum);
            field = createTemplateFormField(writer, refSig, sap, area,
                currentPageNum, fieldName);
            addFormField(stamper, field, currentPageNum, fieldName);
        }
    }

    /**
     * Real-sign fields wait in formFields for signDocumentFinal; the others are added to the
     * stamper on currentPageNum immediately.
     */
    private void addFormField(eu pdfStamper, co field,
                              int currentPageNum, String fieldName) {
        if (realSign) {
            formFields.add(toTgPdfFormField(field, currentPageNum, fieldName));
        } else {
            pdfStamper.a(field, currentPageNum);
        }
    }

    private TgPdfFormField toTgPdfFormField(co field,
                                                   int pageNum, String fieldName) {
        TgPdfFormField tgPdfFormField = new TgPdfFormField();
        tgPdfFormField.setField(field);
        tgPdfFormField.setPage(pageNum);
        // A name that fails the guard is not stored on the TgPdfFormField.
        if (!com.valvotra.tgtext.util.d.a(fieldName)) {
            tgPdfFormField.setFieldName(fieldName);
        }
        return tgPdfFormField;
    }

    // 骑缝签章
    private void computeSealLayout(int pageCount) {
        // Splits pageCount into groups of at most 31 pages and evens them out: 70 pages gives 3
        // groups, iTemp = (31 - 8) / 3 = 7, so 24 pages per group and 22 for the last. Fewer than
        // 31 pages make one group of all of them; 0 pages gives a per-group count of 0, which the
        // callers reject.
        int realSealCount = 0;
        int realPerSealNum = 0;
        double sealCount = pageCount / 31;
        if (sealCount < 1) {
            realSealCount = 1;
            realPerSealNum = pageCount;
        } else {
            int pageLeft = pageCount % 31;
            realSealCount = (int) (sealCount);
            // With a remainder, the extra group takes pages from each full group; iTemp is how
            // many each gives up, so realPerSealNum is 31 minus it.
            if (pageLeft > 0) {
                realSealCount++;
                int iTemp = (31 - pageLeft) / realSealCount;
                sealCount = ((31 - pageLeft) / realSealCount);
                if (sealCount - iTemp >= 0.5) {
                    iTemp++;
                }
                realPerSealNum = 31 - iTemp;
            } else {
                realPerSealNum = 31;
            }
        }
        qfSealCount = realSealCount;
        qfPerSealNum = realPerSealNum;
    }

    // 按页码添加签章
    private int addQfSeals(PdfSignatureAppearance sap, eu stamper,
                           Integer[] pageNums, List<u> sealImages)
        throws com.valvotra.tgtext.text.l {
        // Places slices on pageNums[1] onward; pageNums[0] and slice 0 of the first group belong
        // to addEdgeSeals, which is why pageIndex and j start at 1 in group 1. With the 70-page
        // layout, group 1 fills indices 1 to 23, group 2 indices 24 to 47 and group 3 (k = 22)
        // indices 48 to 69.
        ek reader = stamper.g();
        ff writer = stamper.f();
        cw refSig = writer.L();
        int i = 0, j = 0, k = 0, pageCount = pageNums.length;
        int pageIndex = 1;
        for (i = 1; i <= qfSealCount; i++) {
            j = 0;
            k = qfPerSealNum;
            if (i == 1) {
                j = 1;
            }
            if (i == qfSealCount) {
                k = pageCount - qfPerSealNum * (i - 1);
                // The last group covers k pages, so the picture is split again into k slices and
                // createPageSealRect divides the width by the same k.
                sealImages = this.sealInfo.getSealDetail().getPicture().splitImages(k);
            }

            for (; j < k; j++) {
                int currentPageNum = pageNums[pageIndex++];

                // 页面旋转角度
                int rotate = getPageRotateAdjust(reader, currentPageNum);

                // 创建印章位置
                an area = createPageSealRect(reader, currentPageNum, k,
                    rotate);

                // These sap calls come before createEdgesFormField, which reads sap.p() and
                // sap.B() when building the field for this page.
                sap.a(area, currentPageNum, null);

                // 印章图片
                u image = ImageUtil.rotate(
                    sealImages.get(j), rotate);
                sap.a(image);
                sap.r()
                    .a(area.ap(), area.at());

                co field = createEdgesFormField(
                    writer, refSig, sap, area, currentPageNum);
                addFormField(stamper, field, currentPageNum,
                    buildFieldName(resolveFieldName(sap), "_QF_EDGES_", currentPageNum));
            }
        }
        return 0;
    }

    /**
     * 保存表单域.
     */
    public void applyFormFields(cw refSig, eu stamper,
                                List<TgPdfFormField> pdfFormFieldList) {
        // Links each queued field to refSig under df.mS and adds it to the stamper on its stored
        // page, in list order.
        for (TgPdfFormField tgPdfFormField : pdfFormFieldList) {
            tgPdfFormField.getField().b(df.mS, refSig); // 可用来标识域和手写签名
            stamper.a(tgPdfFormField.getField(), tgPdfFormField.getPage());
        }
    }

    /**
     * Runs the chosen placement and then writes the signature dictionary, with no description step
     * and no writing of queued form fields; the dictionary is written only when placement ends
     * without an exception.
     */
    public int signDocument(PdfSignatureAppearance sap, eu stamper)
        throws ServiceException, com.valvotra.tgtext.text.l {

        // 使用SHA256算法前，必须证书
        if (signatureAlgorithm.compareTo("SGD_SHA256_RSA") == 0) {
            X509Certificate cert = getSignCertificate();
            if (cert == null) {
                throw ErrorCodes.CERT_MISSING.exception();
            }
        }
        String fieldName = resolveFieldName(sap);

        u sealImage = null;
        int pageStart = 0;
        an area = null;
        Integer[] pageNums = null;
        switch (signType) {
            case 1:
                // 电子印章
                sealImage = sealInfo.getSealDetail().getPicture().getImage();
                if (null == sealImage) {
                    throw ErrorCodes.SEAL_IMAGE_MISSING.exception();
                }

                // posPage must be one integer here, since a list or range makes Integer.parseInt
                // throw. A negative page is wrapped and written back, so "-1" on 10 pages becomes
                // "10".
                if (Integer.parseInt(posPage) < 0) {
                    posPage = String.valueOf(wrapPageNum(Integer.parseInt(posPage), stamper.g().g()));
                }

                pageStart = Integer.parseInt(posPage);
                if (pageStart <= 0) {
                    throw ErrorCodes.PAGE_INVALID.exception();
                }

                if (null == (area = getSealArea())) {
                    throw ErrorCodes.SEAL_AREA_INVALID.exception();
                }

                addSealField(sap, stamper, area, sealImage, pageStart, SignPolicy.Single.val(), DEFAULT_INDEX, fieldName);

                break;
            case 2:
                // 多页签名
                sealImage = sealInfo.getSealDetail().getPicture().getImage();
                if (null == sealImage) {
                    throw ErrorCodes.SEAL_IMAGE_MISSING.exception();
                }

                // The value from stamper.g().g() serves as the total page count; a null or empty
                // list is rejected.
                pageNums = resolvePageNums(stamper.g().g());
                if (null == pageNums || pageNums.length == 0) {
                    throw ErrorCodes.PAGE_INVALID.exception();
                }

                pageStart = pageNums[0];

                if (null == (area = getSealArea())) {
                    throw ErrorCodes.SEAL_AREA_INVALID.exception();
                }

                addSealField(sap, stamper, area, sealImage, pageStart, SignPolicy.Multi.val(), DEFAULT_INDEX, fieldName);

                addMultiSealFields(sap, stamper, pageNums, area);
                break;
            case 3:
                // 骑缝签章
                pageNums = resolvePageNums(stamper.g().g());
                if (null == pageNums) {
                    throw ErrorCodes.PAGE_INVALID.exception();
                }

                // computeSealLayout fills qfSealCount and qfPerSealNum before the picture is cut
                // into qfPerSealNum slices.
                computeSealLayout(pageNums.length);

                if (qfSealCount > 0 && qfPerSealNum > 0) {
                    // 印章图片
                    List<u> sealImageList = sealInfo.getSealDetail().getPicture().splitImages(qfPerSealNum);
                    if (null == sealImageList) {
                        throw ErrorCodes.SEAL_IMAGE_MISSING.exception();
                    }

                    addEdgeSeals(sap, stamper, sealImageList, pageNums, DEFAULT_INDEX, fieldName);
                } else {
                    throw ErrorCodes.PAGE_INVALID.exception();
                }

                break;
            // Any other signType places nothing, yet applySignatureDictionary still runs
            // afterwards.
            default:
                break;
        }

        applySignatureDictionary(sap);
        return 0;
    }

    /**
     * signDate is replaced with the time from sap.f(), after configureAppearance already put the
     * earlier text into the embedded XML. The seal's property name goes to dic.a; the sap.b, sap.c
     * and sap.e values are copied only when non-null; the literal equal to SIGN_FILTER is set
     * through dic.d after the dictionary is handed to sap.a.
     */
    private void applySignatureDictionary(PdfSignatureAppearance sap) {
        er dic = new er(df.r,
            df.l);

        signDate = DATE_FORMAT.format(sap.f().getTime());
        dic.a(new cb(sap.f()));
        // 签名者信息
        dic.a(sealInfo.getSealDetail().getProperty().getName());
        if (sap.b() != null)
            dic.c(sap.b());

        if (sap.c() != null)
            dic.b(sap.c());

        if (sap.e() != null)
            dic.e(sap.e());
        sap.a(dic);

        dic.d("esign.cn");
    }

    /**
     * Supports several signatures in one document. signIndex 1 acts as the first signature and
     * writes the dictionary in the finally block even when placement throws; other indices add
     * their seals as separate form fields and write no dictionary. Unlike signDocument, it
     * validates pages, adds descriptions, shifts rectangles by the page box and supports keyword
     * sealing.
     */
    public int signDocumentAt(PdfSignatureAppearance sap, eu stamper, int signIndex)
        throws ServiceException, com.valvotra.tgtext.text.l {
        u sealImage = null;
        int pageStart = 0;
        an area = null;
        Integer[] pageNums = null;

        int totalPage = stamper.g().g();
        try {

            switch (signType) {
                case 1:
                    // 电子印章
                    sealImage = sealInfo.getSealDetail().getPicture().getImage();

                    if (Integer.parseInt(posPage) < 0) {
                        posPage = String.valueOf(wrapPageNum(Integer.parseInt(posPage), totalPage));
                    }

                    pageStart = Integer.parseInt(posPage);
                    if (pageStart <= 0) {
                        throw ErrorCodes.PAGE_INVALID.exception();
                    }

                    // 验证
                    validatePageNums(new Integer[]{pageStart}, totalPage);

                    if (null == (area = getSealArea())) {
                        throw ErrorCodes.SEAL_AREA_INVALID.exception();
                    }

                    // Descriptions are added before the main seal, so the main addSealField makes
                    // the last sap calls of this case.
                    if (CollectionUtils.isNotEmpty(this.descriptions)) {
                        addDescriptionSeals(sap, stamper);
                    }

                    // The page-box offset is added once to the freshly built area, right before
                    // the field is placed.
                    adjustRectToBox(area, stamper.g(), pageStart);

                    addSealField(sap, stamper, area, sealImage, pageStart, SignPolicy.Single.val(), signIndex, resolveFieldName(sap));

                    break;
                case 2:
                    // 多页签名
                    sealImage = sealInfo.getSealDetail().getPicture().getImage();
                    if (null == sealImage) {
                        throw ErrorCodes.SEAL_IMAGE_MISSING.exception();
                    }

                    pageNums = resolvePageNums(stamper.g().g());
                    if (null == pageNums) {
                        throw ErrorCodes.PAGE_INVALID.exception();
                    }

                    validatePageNums(pageNums, totalPage);

                    pageStart = pageNums[0];

                    if (null == (area = getSealArea())) {
                        throw ErrorCodes.SEAL_AREA_INVALID.exception();
                    }

                    if (CollectionUtils.isNotEmpty(this.descriptions)) {
                        addDescriptionSeals(sap, stamper);
                    }

                    adjustRectToBox(area, stamper.g(), pageStart);

                    addSealField(sap, stamper, area, sealImage, pageStart, SignPolicy.Multi.val(), signIndex, resolveFieldName(sap));
                    addMultiSealFields(sap, stamper, pageNums, area);
                    break;
                case 3:
                    // 骑缝签章
                    pageNums = resolvePageNums(stamper.g().g());
                    if (null == pageNums) {
                        throw ErrorCodes.PAGE_INVALID.exception();
                    }

                    validatePageNums(pageNums, totalPage);

                    if (CollectionUtils.isNotEmpty(this.descriptions)) {
                        addDescriptionSeals(sap, stamper);
                    }

                    computeSealLayout(pageNums.length);

                    if (qfSealCount > 0 && qfPerSealNum > 0) {
                        // 印章图片
                        List<u> sealImageList = sealInfo.getSealDetail().getPicture().splitImages(qfPerSealNum);
                        if (null == sealImageList) {
                            throw ErrorCodes.SEAL_IMAGE_MISSING.exception();
                        }

                        addEdgeSeals(sap, stamper, sealImageList, pageNums, signIndex, resolveFieldName(sap));
                    } else {
                        throw ErrorCodes.PAGE_INVALID.exception();
                    }

                    break;
                case 4:
                    // 关键字盖章
                    sealImage = sealInfo.getSealDetail().getPicture().getImage();
                    // findKeyword returns hits separated by "|", each a comma list of one to three
                    // parts; hits with more parts are skipped. Descriptions are added only when at
                    // least one hit exists.
                    String keyPos = PdfPositionUtil.findKeyword(stamper.g(), keyword, false);
                    if (StringUtils.isNotEmpty(keyPos)) {
                        if (CollectionUtils.isNotEmpty(this.descriptions)) {
                            addDescriptionSeals(sap, stamper);
                        }

                        String[] pos = keyPos.split("\\|");
                        if (pos.length > 0) {
                            for (int i = 0; i < pos.length; i++) {
                                String keywordFieldName = resolveFieldName(sap);
                                String[] loc = pos[i].trim().split(",");
                                if (loc.length <= 0 || loc.length > 3) {
                                    continue;
                                }
                                PosBean posBean = PdfPositionUtil.toPosBean(stamper.g(),
                                    loc, posX, posY);

                                an rectangle = createSealRect(posBean.getPosX(),
                                    posBean.getPosY());

                                // The first hit's rectangle and page are kept for the sap.a call
                                // after the loop.
                                if (i == 0) {
                                    area = rectangle;
                                    pageStart = posBean.getPage();
                                }

                                // Later hits get unique names: with 3 hits and base "Sig", hits 2
                                // and 3 are "Sig_KEYWORD_3_2" and "Sig_KEYWORD_3_3". signIndex + i
                                // keeps them off DEFAULT_INDEX when signIndex is 1.
                                if (i > 0) {
                                    keywordFieldName = buildFieldName(keywordFieldName, "_KEYWORD_" + pos.length + "_", i + 1);
                                }
                                // 根据关键字返回的位置盖章
                                addSealField(sap, stamper, rectangle, sealImage, posBean.getPage(), SignPolicy.Single.val(), signIndex + i, keywordFieldName);
                            }
                            // Runs after the loop, so the last sap.a call uses the first hit's
                            // area and page with a null name.
                            sap.a(area, pageStart, null);
                        }
                    }
                    break;
            }

        } finally {
            // Only the first signature writes the dictionary, and the finally block writes it even
            // when a case throws.
            if (signIndex == DEFAULT_INDEX) {
                applySignatureDictionary(sap);
            }
        }

        return 0;
    }

    /**
     * Places the first slice on pageNums[0] and leaves the other pages to addQfSeals. For the
     * first signature, sap.a(area, pageStart, fieldName) is called after addQfSeals has made its
     * per-page sap calls; for later indices the first page becomes its own form field through
     * addSealField. The closing sap.a(image) and sap.r() calls bring back the first slice.
     */
    private void addEdgeSeals(PdfSignatureAppearance sap, eu stamper, List<u> sealImageList, Integer[] pageNums,
                              int signIndex, String fieldName) throws ServiceException, com.valvotra.tgtext.text.l {
        an area;
        int pageStart = pageNums[0];
        int rotate = getPageRotateAdjust(stamper.g(), pageStart);

        if (null == (area = createPageSealRect(stamper.g(), pageStart, qfPerSealNum, rotate))) {
            throw ErrorCodes.SEAL_AREA_INVALID.exception();
        }

        u image = ImageUtil.rotate(sealImageList.get(0), rotate);

        // The offset is applied once to this freshly built area.
        adjustRectToBox(area, stamper.g(), pageStart);

        if (signIndex == DEFAULT_INDEX) {
            configureAppearance(sap, pageStart, area, image, SignPolicy.Edges.val());
            addQfSeals(sap, stamper, pageNums, sealImageList);


            sap.a(area, pageStart, fieldName);
        } else {
            sap.a(area, pageStart, null);
            configureAppearance(sap, pageStart, area, image, SignPolicy.Edges.val());
            addSealField(sap, stamper, area, image, pageStart, SignPolicy.Edges.val(), signIndex, fieldName);
            addQfSeals(sap, stamper, pageNums, sealImageList);
        }

        sap.a(image);
        sap.r().a(area.ap(), area.at());
    }

    /**
     * For DEFAULT_INDEX only the appearance is set up; for any other index a template field with
     * the same rectangle, page and name is also built and passed to addFormField.
     * addDescriptionSeals passes 2 to get this second behaviour for images.
     */
    private void addSealField(PdfSignatureAppearance sap, eu stamper, an pageRect, u image,
                              int pageNum, int signType, int signIndex, String fieldName) {
        sap.a(pageRect, pageNum, fieldName);
        configureAppearance(sap, pageNum, pageRect, image, signType);

        if (signIndex != DEFAULT_INDEX) {
            sap.a(image);
            sap.r().a(pageRect.ap(), pageRect.at());

            co field = createTemplateFormField(stamper.f(), stamper.f().L(),
                sap, pageRect, pageNum, fieldName);
            addFormField(stamper, field, pageNum, fieldName);
        }
    }

    /**
     * Same placements as signDocumentAt for the first signature, without keyword sealing. The
     * finally block always writes the dictionary, then links and adds every queued form field,
     * including those queued by earlier realSign calls on this builder, and finally passes refSign
     * to sap.a.
     */
    public int signDocumentFinal(PdfSignatureAppearance sap,
                                 eu stamper) throws ServiceException, com.valvotra.tgtext.text.l {
        u sealImage = null;
        int pageStart = 0;
        an area = null;
        Integer[] pageNums = null;
        int totalPage = stamper.g().g();

        // The field name is resolved once, before the switch, and serves as the base for every
        // field this call names.
        String fieldName = resolveFieldName(sap);

        try {
            switch (signType) {
                case 1:
                    // 电子印章
                    sealImage = sealInfo.getSealDetail().getPicture().getImage();

                    if (Integer.parseInt(posPage) < 0) {
                        posPage = String.valueOf(wrapPageNum(Integer.parseInt(posPage), totalPage));
                    }

                    pageStart = Integer.parseInt(posPage);
                    if (pageStart <= 0) {
                        throw ErrorCodes.PAGE_INVALID.exception();
                    }

                    // 验证
                    validatePageNums(new Integer[]{pageStart}, totalPage);

                    if (null == (area = getSealArea())) {
                        throw ErrorCodes.SEAL_AREA_INVALID.exception();
                    }

                    if (CollectionUtils.isNotEmpty(this.descriptions)) {
                        addDescriptionSeals(sap, stamper);
                    }

                    adjustRectToBox(area, stamper.g(), pageStart);

                    addSealField(sap, stamper, area, sealImage, pageStart, SignPolicy.Single.val(), DEFAULT_INDEX, fieldName);

                    break;
                case 2:
                    // 多页签名
                    sealImage = sealInfo.getSealDetail().getPicture().getImage();
                    if (null == sealImage) {
                        throw ErrorCodes.SEAL_IMAGE_MISSING.exception();
                    }

                    pageNums = resolvePageNums(stamper.g().g());
                    if (null == pageNums) {
                        throw ErrorCodes.PAGE_INVALID.exception();
                    }

                    validatePageNums(pageNums, totalPage);

                    pageStart = pageNums[0];

                    if (null == (area = getSealArea())) {
                        throw ErrorCodes.SEAL_AREA_INVALID.exception();
                    }

                    if (CollectionUtils.isNotEmpty(this.descriptions)) {
                        addDescriptionSeals(sap, stamper);
                    }

                    adjustRectToBox(area, stamper.g(), pageStart);

                    addSealField(sap, stamper, area, sealImage, pageStart, SignPolicy.Multi.val(), DEFAULT_INDEX, fieldName);
                    addMultiSealFields(sap, stamper, pageNums, area);
                    break;
                case 3:
                    // 骑缝签章
                    pageNums = resolvePageNums(stamper.g().g());
                    if (null == pageNums) {
                        throw ErrorCodes.PAGE_INVALID.exception();
                    }

                    validatePageNums(pageNums, totalPage);

                    if (CollectionUtils.isNotEmpty(this.descriptions)) {
                        addDescriptionSeals(sap, stamper);
                    }

                    computeSealLayout(pageNums.length);

                    if (qfSealCount > 0 && qfPerSealNum > 0) {
                        // 印章图片
                        List<u> sealImageList = sealInfo.getSealDetail().getPicture().splitImages(qfPerSealNum);
                        if (null == sealImageList) {
                            throw ErrorCodes.SEAL_IMAGE_MISSING.exception();
                        }

                        addEdgeSeals(sap, stamper, sealImageList, pageNums, DEFAULT_INDEX, fieldName);
                    } else {
                        throw ErrorCodes.PAGE_INVALID.exception();
                    }

                    break;
            }

        } finally {
            // 保存签名域至Dic
            applySignatureDictionary(sap);
            // 保存表单域
            cw refSign = stamper.f().L();
            applyFormFields(refSign, stamper, formFields);
            sap.a(refSign);
        }

        return 0;
    }

    /**
     * 未指定域名时使用外观中的域名
     */
    private String resolveFieldName(PdfSignatureAppearance sap) {
        // The builder's fieldName wins whenever it passes the guard; sap.k() is read only
        // otherwise.
        String fieldName = this.fieldName;
        if(com.valvotra.tgtext.util.d.a(this.fieldName)) {
            fieldName = sap.k();
        }
        return fieldName;
    }

    /**
     * 拼接域名、标识与页码
     */
    private String buildFieldName(String fieldName, String fieldNameFlag, int page) {
        // Plain concatenation: ("Sig", "_QF_MULTI_", 4) gives "Sig_QF_MULTI_4", and a null
        // fieldName becomes the text "null" by Java string rules.
        return fieldName + fieldNameFlag + page ;
    }

    /**
     * 添加说明文本印章
     * @param sap
     * @param stamper
     * @throws ServiceException
     */
    private void addDescriptionSeals(PdfSignatureAppearance sap, eu stamper) throws ServiceException {
        // Each description is placed at every position from collectPosBeans. Names join base, a
        // flag holding a random number below 10000, and the page, with a separate flag for
        // keyword-positioned items. Any exception, including a ServiceException from inside, is
        // replaced by DESCRIPTION_FAILED without its cause.
        try {
            for(SealTextConfig descriptionInfo : this.descriptions) {
                List<PosBean> posBeanList = collectPosBeans(stamper, descriptionInfo);

                for (PosBean posBean : posBeanList) {
                    an area = createDescriptionRect(descriptionInfo, posBean);

                    String fieldNameFlag = "_QF_Attached_" + new Random().nextInt(10000) + "_";
                    if (descriptionInfo.getPosType() == PosType.KEYWORD.getType()) {
                        fieldNameFlag = "_QF_Attached_Key_" + new Random().nextInt(10000) + "_";
                    }
                    String fieldName = buildFieldName(resolveFieldName(sap), fieldNameFlag, posBean.getPage());

                    // Text is drawn into a template the size of area with a Font built on
                    // cnBaseFont, offset by TEXT_PADDING and TEXT_MARGIN; a null colour falls back
                    // to com.valvotra.tgtext.text.e.e.
                    if (descriptionInfo.getType() == DescriptionType.TEXT.getType()) { // 文字说明
                        co field = co.d(stamper.f());
                        field.a(132);
                        field.l(fieldName);
                        field.b(posBean.getPage());

                        field.a(area, bj.a_4);
                        field.a(4);

                        bk template = bk.a(stamper.f(), area.ar(), area.au());
                        p cnBaseFont = p.a("STSongStd-Light",
                            "UniGB-UCS2-H", false);
                        Font cnFont = new Font(cnBaseFont,
                            descriptionInfo.getFontSize(), 0,
                            descriptionInfo.getColor() == null ? com.valvotra.tgtext.text.e.e : descriptionInfo.getColor());
                        z.a(template, 0, new am(descriptionInfo.getContent(), cnFont), TEXT_PADDING, TEXT_MARGIN, 0f);

                        field.a(bj.p, template);
                        addFormField(stamper, field, posBean.getPage(), fieldName);
                    } else { // 图片
                        // The content holds Base64 text, decoded into the image bytes.
                        u image = u.a(Base64Util.decode(descriptionInfo.getContent()));
                        // Real-sign mode goes through addSealField with index 2, so the image
                        // becomes a queued field; otherwise sap gets blank sap.i and sap.j text
                        // and the image field is added to the stamper at once.
                        if (realSign) {
                            addSealField(sap, stamper, area, image, posBean.getPage(), SignPolicy.Edges.val(), 2, fieldName);
                        } else {
                            ff writer = stamper.f();
                            cw refSig = writer.L();
                            sap.a(area, posBean.getPage(), null);
                            sap.i(" ");
                            sap.j(" ");
                            sap.a(image);
                            sap.r().a(area.ap(), area.at());
                            co field = createImageFormField(writer, refSig, sap, area, posBean.getPage(), image, fieldName);
                            stamper.a(field, posBean.getPage());
                        }

                    }
                }
            }
        } catch (Exception ex) {
            throw ErrorCodes.DESCRIPTION_FAILED.exception();
        }
    }

    /**
     * 收集说明文本印章位置信息
     * @param stamper
     * @param descriptionInfo
     * @return 位置信息列表
     */
    private List<PosBean> collectPosBeans(eu stamper, SealTextConfig descriptionInfo) {
        // Keyword items (posType 2) give one position per hit, converted with the item's posX and
        // posY; any other posType parses the item's page spec like posPage and uses the same posX
        // and posY on every page. A missing keyword or a page text that fails the guard gives an
        // empty list, so the item is skipped.
        List<PosBean> posList = new ArrayList<PosBean>();

        switch (descriptionInfo.getPosType()) {
            case 2: // 关键字
                String posStr = PdfPositionUtil.findKeyword(stamper.g(), descriptionInfo.getKeyword(), false);
                if (!StringUtils.isEmpty(posStr)) {
                    String[] pos = posStr.split("\\|");
                    for (int i = 0; i < pos.length; i++) {
                        String[] loc = pos[i].trim().split(",");
                        if (loc.length <= 0 || loc.length > 3) {
                            continue;
                        }
                        PosBean posBean = PdfPositionUtil.toPosBean(stamper.g(), loc, descriptionInfo.getPosX(), descriptionInfo.getPosY());

                        posList.add(posBean);
                    }
                }
                break;
            default:
                if (!com.valvotra.tgtext.util.d.a(descriptionInfo.getPage())) {
                    Integer[] pageNums = parsePageNums(descriptionInfo.getPage(), stamper.g().g());
                    for (Integer page : pageNums) {
                        PosBean posBean = new PosBean();

                        posBean.setPosY(descriptionInfo.getPosY());
                        posBean.setPosX(descriptionInfo.getPosX());
                        posBean.setPage(page);

                        posList.add(posBean);
                    }
                }

                break;
        }

        return posList;
    }

    /**
     * Rejects an empty list and any entry whose absolute value exceeds the total: with 10 pages,
     * [3, 11] fails on 11 while -4 would pass. The error reports posPage.
     */
    private void validatePageNums(Integer[] pageNums, int pdfTotalPage) throws ServiceException {
        if (pageNums.length == 0) {
            throw ErrorCodes.PAGE_OUT_OF_RANGE.formatException(new Object[]{posPage});
        }

        for (int i = 0, len = pageNums.length; i < len; i++) {
            int pageNum = pageNums[i];

            if (Math.abs(pageNum) > pdfTotalPage) {
                throw ErrorCodes.PAGE_OUT_OF_RANGE.formatException(new Object[]{posPage});
            }
        }
    }

    /**
     * 创建签名域基础字典
     * @param sap
     */
    public void applyBasicDictionary(PdfSignatureAppearance sap) {
        // Lighter variant of applySignatureDictionary: signerId goes to dic.c, signDate is not
        // reset, and no sap.b value, property name or filter literal is set.
        er dic = new er(df.r,
            df.l);
        // 签名时间
        dic.a(new cb(sap.f()));
        dic.c(signerId); // signer name
        if (sap.c() != null) {
            dic.b(sap.c());
        }

        if (sap.e() != null) {
            dic.e(sap.e());
        }

        sap.a(dic); // 将签名相关信息添加到签名字典中
    }

    /**
     * 解析印章报文.
     */
    public int applyMergeXml(Element merge) {
        // Reads a merge element and returns 0, or 9 on any exception. x and y go through
        // Integer.parseInt, so "12.5" fails, while width and height accept decimals and resize the
        // seal picture. It ends by setting signType 1 and the SHA256 RSA algorithm; values read
        // before a failure stay applied.
        try {
            String value = null;
            value = com.valvotra.tgtext.util.e.b(merge, "signCert");
            if (!com.valvotra.tgtext.util.d.a(value))
                certBase64 = value;

            Element ele = com.valvotra.tgtext.util.e.a(merge, "rect");
            value = com.valvotra.tgtext.util.e.b(ele, "x");
            if (!com.valvotra.tgtext.util.d.a(value))
                posX = Integer.parseInt(value);

            value = com.valvotra.tgtext.util.e.b(ele, "y");
            if (!com.valvotra.tgtext.util.d.a(value))
                posY = Integer.parseInt(value);

            value = com.valvotra.tgtext.util.e.b(ele, "width");
            if (!com.valvotra.tgtext.util.d.a(value))
                sealInfo.getSealDetail().getPicture().setWidth(Float.parseFloat(value));

            value = com.valvotra.tgtext.util.e.b(ele, "height");
            if (!com.valvotra.tgtext.util.d.a(value))
                sealInfo.getSealDetail().getPicture().setHeight(Float.parseFloat(value));

            value = com.valvotra.tgtext.util.e.b(merge, "pageNo");
            if (!com.valvotra.tgtext.util.d.a(value))
                posPage = value;

            value = com.valvotra.tgtext.util.e.b(merge, "fieldName");
            if (!com.valvotra.tgtext.util.d.a(value))
                fieldName = value;

            value = com.valvotra.tgtext.util.e.b(merge, "dateTime");
            if (!com.valvotra.tgtext.util.d.a(value))
                signDate = value;

            value = com.valvotra.tgtext.util.e.b(merge, "signId");
            if (!com.valvotra.tgtext.util.d.a(value))
                signerId = value;

            value = com.valvotra.tgtext.util.e.b(merge, "mergeRange");
            if (!com.valvotra.tgtext.util.d.a(value))
                mergeRange = Integer.parseInt(value);

            value = com.valvotra.tgtext.util.e.b(merge, "imageContent");
            if (!com.valvotra.tgtext.util.d.a(value))
                sealInfo.getSealDetail().getPicture().setData(value);

            value = com.valvotra.tgtext.util.e.b(merge, "signContent");
            if (!com.valvotra.tgtext.util.d.a(value))
                signContent = value;

            signType = 1;
            signatureAlgorithm = "SGD_SHA256_RSA";
            return 0;
        } catch (Exception ex) {
            return 9;
        }
    }

    /**
     * Counts back from the end: with 10 pages, -1 gives 10 and -3 gives 8, and anything that would
     * land at or below 0, such as -15 giving -4, becomes page 1.
     */
    private int wrapPageNum(int posPage, int totalpage) {
        int realPageNum = totalpage + 1 + posPage;
        if (realPageNum <= 0) {
            realPageNum = 1;
        }

        return realPageNum;
    }

    /**
     * @param pdfReader
     * @param pageNo
     * @return 页面框信息，前两项为X、Y偏移
     */
    public Float[] getPageBox(ek pdfReader, int pageNo) {
        // Delegates to PdfPositionUtil.getPageBox; adjustRectToBox treats a null result as no
        // offset.
        return PdfPositionUtil.getPageBox(pdfReader, pageNo);
    }

    /**
     * 根据page box调整原始签名位置信息
     * @param original
     * @param pdf
     * @param page
     */
    private void adjustRectToBox(an original, ek pdf, int page) {
        // Changes original in place: box[0] is added to the values read by ap() and aq(), box[1]
        // to those read by at() and as(). Each signing path calls it once on a rectangle just
        // built, since a second call would add the offset again.
        Float[] box = getPageBox(pdf, page);

        if (box != null) {
            // adjust the original coordinate based on the page offset
            original.n(original.ap() + box[0]);
            original.t(original.at() + box[1]);
            original.p(original.aq() + box[0]);
            original.r(original.as() + box[1]);
        }
    }

    public int getEdgeAdjustType() {
        return edgeAdjustType;
    }

    public void setEdgeAdjustType(int edgeAdjustType) {
        this.edgeAdjustType = edgeAdjustType;
    }
}
