/*
 * Extends SignInfoParams with a person signer's accountId and willingnessId. Jackson ignores
 * unknown JSON properties, and the class itself checks nothing.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 个人签署参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BatchPersonSignParam extends SignInfoParams {
    /**
     * 签署方的accountId
     */
    private String accountId;
    /**
     * 签署方意愿id
     */
    private String willingnessId;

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
