/*
 * Extends Result with three values from a signing call: the signature value as text, a reference
 * to the intended sign log, and the timestamp as a string. No field is checked or derived.
 */
package com.valvotra.esign.paas.tech.bean.bean;

import com.valvotra.esign.paas.tech.bean.result.Result;

/**
 * 签名接口的返回：签名值、签署日志引用和时间戳
 */
public class SignResultBean extends Result {

    private String signResult;

    private SignLogRefsBean intendSignLogRef;

    private String timestamp;

    public String getSignResult() {
        return signResult;
    }

    public void setSignResult(String signResult) {
        this.signResult = signResult;
    }

    public SignLogRefsBean getIntendSignLogRef() {
        return intendSignLogRef;
    }

    public void setIntendSignLogRef(SignLogRefsBean intendSignLogRef) {
        this.intendSignLogRef = intendSignLogRef;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
