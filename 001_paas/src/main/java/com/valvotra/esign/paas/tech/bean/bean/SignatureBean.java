/*
 * Carries the facts about one signature as checked: its name, the signing date as text, where that
 * time came from, and two booleans. The booleans are false by default, so an unset bean reads as
 * not valid and not modified.
 */
package com.valvotra.esign.paas.tech.bean.bean;

/**
 * 签名信息
 */
public class SignatureBean {

    private String signatureName;

    /**
     * Kept as a string; this class fixes no format for it.
     */
    private String signDate;

    /**
     * 签署时间来源：local 或 tsa
     */
    private String timeFrom;

    /**
     * 签名是否有效
     */
    private boolean validate;

    /**
     * 文档自签名后是否被修改
     */
    private boolean modified;

    public String getSignatureName() {
        return signatureName;
    }

    public void setSignatureName(String signatureName) {
        this.signatureName = signatureName;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    /**
     * The getter follows from the field name, so the bean property is validate; the same pattern
     * gives modified.
     */
    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
