/*
 * Collects one seal's verification result from an XML element, splitting it into signature details
 * (SignatureInfo), certificate details (CertInfo) and seal attributes. The element constructor
 * reads every child element, then runs the certificate time-window check, so validity is computed
 * once at construction. Later setter changes to the dates or status do not recompute it. The
 * remaining members are plain accessors. Seal name and image text are normalised to an empty
 * string instead of staying unset.
 */
package com.valvotra.esign.paas.tgpdfsign.sign;

import com.valvotra.tgpdfsign.sign.CertInfo;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.tgtext.util.XmlUtil;

import org.w3c.dom.Element;

public class SealInfo {

    /**
     * Remains null for the no-argument constructor or a null element until setSignatureInfo is
     * called; the same holds for certInfo.
     */
    private SignatureInfo signatureInfo;

    private CertInfo certInfo;

    private String sealName;

    private String sealB64;

    private String certBase64;

    private String subFilter;

    private String sealCode;

    private String sealType;

    private Integer verifyCode;
    private String verifyMsg;


    public SealInfo() {
    }

    /**
     * A null element leaves every field null. Otherwise each child is read by name, and parsing
     * failures propagate out of the constructor.
     */
    public SealInfo(Element mElement) {
        if (null != mElement) {
            signatureInfo = new SignatureInfo();
            signatureInfo.setSignatureName(XmlUtil.getElementText(mElement, "name"));
            signatureInfo.setTimestampToken(XmlUtil.getElementText(mElement, "timestampToken"));
            signatureInfo.setSesSignature(XmlUtil.getElementText(mElement, "sesSignature"));

            signatureInfo.setCreator(XmlUtil.getElementText(mElement, "creator"));

            // parseInt throws NumberFormatException when this text is null or not an integer,
            // which aborts construction. The status must be set before checkTimeRange runs,
            // because that check reads the converted status and the sign date set on the next
            // line.
            signatureInfo.setVerifyStatus(Integer.parseInt(XmlUtil.getElementText(mElement, "verify")));
            signatureInfo.setSignDate(XmlUtil.getElementText(mElement, "signDate"));
            signatureInfo.setTimeFrom(XmlUtil.getElementText(mElement, "timeFrom"));
            signatureInfo.setSignature(XmlUtil.getElementText(mElement, "signature"));
            signatureInfo.setPreSignDocSha256Hash(XmlUtil.getElementText(mElement, "preSignDocSha256Hash"));

            // Only the start and end dates fed to checkTimeRange affect validity; the other
            // certificate fields are stored for display.
            certInfo = new CertInfo();
            certInfo.setCommonName(XmlUtil.getElementText(mElement, "certcn"));
            certInfo.setSerialNumber(XmlUtil.getElementText(mElement, "certsn"));
            certInfo.setValidStartDate(XmlUtil.getElementText(mElement, "certSDate"));
            certInfo.setValidEndDate(XmlUtil.getElementText(mElement, "certEDate"));
            certInfo.setIssuer(XmlUtil.getElementText(mElement, "certIssuer"));

            // 计算证书有效性
            signatureInfo.checkTimeRange(certInfo.getValidStartDate(), certInfo.getValidEndDate());

            // 印章信息
            setSealName(XmlUtil.getElementText(mElement, "sealName"));
            // Like the seal name, text that StringUtil.isNull reports as null is stored as an
            // empty string rather than null.
            setSealB64(XmlUtil.getElementText(mElement, "sealB64"));

            setCertBase64(XmlUtil.getElementText(mElement, "certBase64"));
            setSubFilter(XmlUtil.getElementText(mElement, "subFilter"));

            setSealCode(XmlUtil.getElementText(mElement, "sealCode"));
            setSealType(XmlUtil.getElementText(mElement, "sealType"));

            // A missing verifyCode element defaults to 0. The text is read a second time for
            // parsing, and non-numeric text still throws.
            setVerifyCode((XmlUtil.getElementText(mElement, "verifyCode") != null) ? Integer.parseInt(XmlUtil.getElementText(mElement, "verifyCode")) : 0);
            setVerifyMsg(XmlUtil.getElementText(mElement, "verifyMsg"));


        }
    }

    /**
     * 读取验证服务返回印章验证结果码
     *
     * @return
     */
    public Integer getVerifyCode() {
        return verifyCode;
    }

    /**
     * 属性VerifyCode赋值
     */
    public void setVerifyCode(Integer verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * 读取验证服务返回印章验证结果
     *
     * @return
     */
    public String getVerifyMsg() {
        return verifyMsg;
    }

    /**
     * 属性verifyMsg赋值
     */
    public void setVerifyMsg(String verifyMsg) {
        this.verifyMsg = verifyMsg;
    }

    public String getSealType() {
        return sealType;
    }

    public void setSealType(String sealType) {
        this.sealType = sealType;
    }


    public String getSealCode() {
        return sealCode;
    }

    public void setSealCode(String sealCode) {
        this.sealCode = sealCode;
    }

    public String getCertBase64() {
        return certBase64;
    }

    public void setCertBase64(String certBase64) {
        this.certBase64 = certBase64;
    }

    public String getSubFilter() {
        return subFilter;
    }

    public void setSubFilter(String subFilter) {
        this.subFilter = subFilter;
    }

    public final SignatureInfo getSignatureInfo() {
        return signatureInfo;
    }

    public final void setSignatureInfo(SignatureInfo signatureInfo) {
        this.signatureInfo = signatureInfo;
    }

    public final CertInfo getCertInfo() {
        return certInfo;
    }

    public final void setCertInfo(CertInfo certInfo) {
        this.certInfo = certInfo;
    }

    public final String getSealName() {
        return sealName;
    }

    /**
     * The getter never returns null after this setter has run; absent input becomes "".
     */
    public final void setSealName(String value) {
        if (!StringUtil.isNull(value)) {
            this.sealName = value;
        } else {
            this.sealName = "";
        }
    }

    public final String getSealB64() {
        return sealB64;
    }

    public final void setSealB64(String value) {
        if (!StringUtil.isNull(value)) {
            this.sealB64 = value;
        } else {
            this.sealB64 = "";
        }
    }

}
