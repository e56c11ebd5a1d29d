/*
 * Groups what is known about one signature: its seal data, the signer certificate as a CertBean,
 * and a SignatureBean with name, date, time source and the validity and modification flags.
 */
package com.valvotra.esign.paas.tech.bean.bean;

/**
 * 一个签名的验证结果：印章、证书和签名信息
 */
public class SignBean {

    private String sealData;

    private CertBean cert;

    private SignatureBean signature;

    public String getSealData() {
        return sealData;
    }

    public void setSealData(String sealData) {
        this.sealData = sealData;
    }

    public CertBean getCert() {
        return cert;
    }

    public void setCert(CertBean cert) {
        this.cert = cert;
    }

    public SignatureBean getSignature() {
        return signature;
    }

    public void setSignature(SignatureBean signature) {
        this.signature = signature;
    }
}
