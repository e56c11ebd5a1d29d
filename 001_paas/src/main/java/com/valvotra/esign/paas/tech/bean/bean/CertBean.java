/*
 * Carries a signing certificate's names, serial number, validity bounds and encoded form, all as
 * strings, with no parsing or checks of its own.
 */
package com.valvotra.esign.paas.tech.bean.bean;

/**
 * 签名证书信息
 */
public class CertBean {

    private String cn;

    private String sn;

    private String issuerCN;

    /**
     * 有效期起止，yyyy-MM-dd HH:mm:ss
     */
    private String startDate;

    /**
     * The end of the validity period, in the same text format noted on startDate.
     */
    private String endDate;

    /**
     * Kept as text alongside the split-out fields, so a consumer can still reach the whole
     * certificate.
     */
    private String certBase64;

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getIssuerCN() {
        return issuerCN;
    }

    public void setIssuerCN(String issuerCN) {
        this.issuerCN = issuerCN;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCertBase64() {
        return certBase64;
    }

    public void setCertBase64(String certBase64) {
        this.certBase64 = certBase64;
    }
}
