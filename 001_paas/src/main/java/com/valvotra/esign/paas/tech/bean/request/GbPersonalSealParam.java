/*
 * Request holder for a personal seal: an accountId, a sealImage string, a PersonTemplateType, a
 * SealColor and a StampRuleEnum. There is no check method, so nothing here rejects null or blank
 * values; callers must handle them.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.tech.enums.PersonTemplateType;
import com.valvotra.esign.paas.tech.enums.SealColor;
import com.valvotra.esign.paas.tech.enums.StampRuleEnum;

/**
 * Extra properties in incoming JSON are ignored rather than causing a deserialization error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GbPersonalSealParam {
    private String accountId;
    private String sealImage;
    private PersonTemplateType type;
    private SealColor color;
    private StampRuleEnum stampRule;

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

    public PersonTemplateType getType() {
        return type;
    }

    public void setType(PersonTemplateType type) {
        this.type = type;
    }

    public SealColor getColor() {
        return color;
    }

    public void setColor(SealColor color) {
        this.color = color;
    }

    public StampRuleEnum getStampRule() {
        return stampRule;
    }

    public void setStampRule(StampRuleEnum stampRule) {
        this.stampRule = stampRule;
    }
}
