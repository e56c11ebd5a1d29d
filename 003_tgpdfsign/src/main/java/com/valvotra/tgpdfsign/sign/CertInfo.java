package com.valvotra.tgpdfsign.sign;

public class CertInfo {

    private String commonName;

    private String serialNumber;

    private String issuer;

    private String validStartDate;

    private String validEndDate;

    /**************
     * Methods
     ******************************/

    /**
     * 获取cert common name(CN).
     */
    public final String getCommonName() {
        return commonName;
    }

    /**
     * 设置cert common name(CN).
     */
    public final void setCommonName(String newCn) {
        // Stored as given, including null. Unlike the issuer and dates, there is no filtering.
        this.commonName = newCn;
    }

    /**
     * 获取序列号
     */
    public final String getSerialNumber() {
        return serialNumber;
    }

    /**
     * 设置序列号.
     */
    public final void setSerialNumber(String newSn) {
        this.serialNumber = newSn;
    }

    /**
     * 证书发放机构
     */
    public final String getIssuer() {
        return issuer;
    }

    /**
     * 证书发放机构
     */
    public final void setIssuer(String newIssuer) {
        // A null or the text "null" (compared ignoring case) is ignored and the previous
        // issuer is kept. A value set once cannot be cleared through here.
        if ((newIssuer != null) && !"null".equalsIgnoreCase(newIssuer)) {
            issuer = newIssuer;
        }
    }

    /**
     * 证书有效期自
     */
    public final String getValidStartDate() {
        return validStartDate;
    }

    /**
     * 证书有效期自
     */
    public final void setValidStartDate(String newValidSDate) {
        // Same rule as setIssuer: null or "null" leaves the start date unchanged.
        if ((newValidSDate != null) && !"null".equalsIgnoreCase(newValidSDate)) {
            validStartDate = newValidSDate;
        }
    }

    /**
     * 证书有效期至
     */
    public final String getValidEndDate() {
        return validEndDate;
    }

    /**
     * 证书有效期至
     */
    public final void setValidEndDate(String newValidEDate) {
        // Same rule as setIssuer: null or "null" leaves the end date unchanged.
        if ((newValidEDate != null) && !"null".equalsIgnoreCase(newValidEDate)) {
            validEndDate = newValidEDate;
        }
    }
}
