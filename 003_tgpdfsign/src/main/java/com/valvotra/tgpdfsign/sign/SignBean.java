/*
 * Holds one signature's verification result: signature details, signer certificate details and
 * seal data. The element constructor reads each value from a child element's text and fills a
 * SignatureInfo and a CertInfo. It then lets SignatureInfo check its time against the
 * certificate's validity dates, and only after that sets the seal and verify fields. The seal name
 * and seal image setters store an empty string in place of values that StringUtil.isNull flags;
 * the other setters store whatever they get.
 */
package com.valvotra.tgpdfsign.sign;

import com.valvotra.esign.paas.tgpdfsign.sign.SignatureInfo;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.tgtext.util.XmlUtil;

import org.w3c.dom.Element;

public class SignBean {

    /**
     * Null when the bean is built by the no-argument constructor or from a null element; the
     * element constructor always creates it.
     */
    private SignatureInfo signInfo;

    private CertInfo certInfo;

    private String sealName;

    private String sealB64;
    
    private String certB64;
    
    private String subFilter;
    
    private String sealCode;
    
    private String sealType;
    
    /**
     * Boxed so it can stay null for a bean built without XML; the element constructor stores 0
     * when the verifyCode element text is null.
     */
    private Integer verifyCode;
    
    private String verifyMsg;

    public SignBean() {
    }

    /**
     * A null element leaves every field null. The verify text goes straight to Integer.parseInt,
     * which throws NumberFormatException on null or non-numeric text, so a missing verify element
     * aborts construction.
     */
    public SignBean(Element element) {
        if (null != element) {
            this.signInfo = new SignatureInfo();
            this.signInfo.setSignatureName(XmlUtil.getElementText(element, "name"));
            this.signInfo.setVerifyStatus(Integer.parseInt(XmlUtil.getElementText(element, "verify")));
            this.signInfo.setSignDate(XmlUtil.getElementText(element, "signDate"));
            this.signInfo.setTimeFrom(XmlUtil.getElementText(element, "timeFrom"));// 时间戳来源
            this.signInfo.setSignature(XmlUtil.getElementText(element, "signature"));

            this.certInfo = new CertInfo();
            this.certInfo.setCommonName(XmlUtil.getElementText(element, "certcn"));
            this.certInfo.setSerialNumber(XmlUtil.getElementText(element, "certsn"));
            this.certInfo.setValidStartDate(XmlUtil.getElementText(element, "certSDate"));
            this.certInfo.setValidEndDate(XmlUtil.getElementText(element, "certEDate"));
            this.certInfo.setIssuer(XmlUtil.getElementText(element, "certIssuer"));

            // checkTimeRange reads the certificate validity dates, so it must run after certInfo is
            // filled.
            this.signInfo.checkTimeRange(this.certInfo.getValidStartDate(), this.certInfo.getValidEndDate());

            // These two setters turn a flagged value into an empty string, so getSealName and
            // getSealB64 return empty rather than null after XML loading.
            this.setSealName(XmlUtil.getElementText(element, "sealName"));
            this.setSealB64(XmlUtil.getElementText(element, "sealB64"));
            this.setCertB64(XmlUtil.getElementText(element, "certBase64"));
            this.setSubFilter(XmlUtil.getElementText(element, "subFilter"));
            this.setSealCode(XmlUtil.getElementText(element, "sealCode"));
            this.setSealType(XmlUtil.getElementText(element, "sealType"));
            // Null text gives 0; any non-null text, including an empty string, is parsed and
            // throws if it is not a number.
            this.setVerifyCode(XmlUtil.getElementText(element, "verifyCode")!= null ? 
            		Integer.parseInt(XmlUtil.getElementText(element, "verifyCode")) : 0);
            this.setVerifyMsg(XmlUtil.getElementText(element, "verifyMsg"));
        }
    }

    public Integer getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(Integer verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getVerifyMsg() {
		return verifyMsg;
	}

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

	public String getCertB64() {
        return certB64;
    }

    public void setCertB64(String certB64) {
        this.certB64 = certB64;
    }

    public String getSubFilter() {
        return subFilter;
    }

    public void setSubFilter(String subFilter) {
        this.subFilter = subFilter;
    }

    public final SignatureInfo getSignInfo() {
        return this.signInfo;
    }

    public final void setSignInfo(SignatureInfo newSignInfo) {
        this.signInfo = newSignInfo;
    }

    public final CertInfo getCertInfo() {
        return this.certInfo;
    }

    public final void setCertInfo(CertInfo newCertInfo) {
        this.certInfo = newCertInfo;
    }

    public final String getSealName() {
        return sealName;
    }

    /**
     * Once this has run, callers of getSealName never get null.
     */
    public final void setSealName(String newSealName) {
        if (!StringUtil.isNull(newSealName)) {
            this.sealName = newSealName;
        } else {
            this.sealName = "";
        }
    }

    public final String getSealB64() {
        return this.sealB64;
    }

    public final void setSealB64(String newSealB64) {
        if (!StringUtil.isNull(newSealB64)) {
            this.sealB64 = newSealB64;
        } else {
            this.sealB64 = "";
        }
    }

}
