/*
 * Extends SignInfoParams with the fields an organization signer adds: its accountId and
 * willingnessId, the accountId of the party starting a proxied handwritten seal, a
 * legal-representative handwriting flag and a business type. Jackson skips unknown JSON properties
 * when deserializing it, and no validation happens in this class.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.tech.enums.SignBizTypeEnum;

/**
 * 此参数用以标识机构签署时需要的参数，本参数继承于{@link SignInfoParams}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BatchOrgSignParam extends SignInfoParams {

    /**
     * 代理手写签名的印章发起方accountId
     */
    private String willingnessAccountId;
    /**
     * 是否法人手写签
     */
    private boolean legalRepSign;

    /**
     * 签署业务类型，默认机构签署
     */
    private Integer signBizType = SignBizTypeEnum.ORGANIZE_SIGN.getType();

    /**
     * 签署方主体accountId
     */
    private String accountId;
    /**
     * 签署方主体意愿id
     */
    private String willingnessId;

    public String getWillingnessAccountId() {
        return willingnessAccountId;
    }

    public void setWillingnessAccountId(String willingnessAccountId) {
        this.willingnessAccountId = willingnessAccountId;
    }

    /**
     * legalRepSign is a primitive, so it reads as false until it is set.
     */
    public boolean isLegalRepSign() {
        return legalRepSign;
    }

    public void setLegalRepSign(boolean legalRepSign) {
        this.legalRepSign = legalRepSign;
    }

    /**
     * signBizType is an Integer that defaults to ORGANIZE_SIGN's type. Setting it to null replaces
     * the default, and nothing in this class restores it.
     */
    public Integer getSignBizType() {
        return signBizType;
    }

    public void setSignBizType(Integer signBizType) {
        this.signBizType = signBizType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getWillingnessId() {
        return willingnessId;
    }

    public void setWillingnessId(String willingnessId) {
        this.willingnessId = willingnessId;
    }
}
