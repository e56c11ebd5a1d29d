/*
 * Request holder for an official seal: an accountId, a sealImage string, an OrganizeTemplateType,
 * a SealColor, a list hTexts and a string qText. It has no validation of its own, so any field may
 * arrive null and callers must handle that.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.tech.enums.OrganizeTemplateType;
import com.valvotra.esign.paas.tech.enums.SealColor;

import java.util.List;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, so clients may send
 * extra fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GbOfficialSealParam {
    private String accountId;
    private String sealImage;
    private OrganizeTemplateType type;
    private SealColor color;
    private List<String> hTexts;
    private String qText;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getSealImage() {
        return sealImage;
    }

    public void setSealImage(String sealImage) {
        this.sealImage = sealImage;
    }

    public OrganizeTemplateType getType() {
        return type;
    }

    public void setType(OrganizeTemplateType type) {
        this.type = type;
    }

    public SealColor getColor() {
        return color;
    }

    public void setColor(SealColor color) {
        this.color = color;
    }

    /**
     * The accessor names keep the field's lowercase letter after get/set; renaming them to
     * getHTexts or getQText would change the property name that bean-based serializers derive.
     */
    public List<String> gethTexts() {
        return hTexts;
    }

    public void sethTexts(List<String> hTexts) {
        this.hTexts = hTexts;
    }

    public String getqText() {
        return qText;
    }

    public void setqText(String qText) {
        this.qText = qText;
    }
}
