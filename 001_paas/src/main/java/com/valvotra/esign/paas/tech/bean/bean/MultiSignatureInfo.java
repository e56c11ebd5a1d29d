/*
 * Bundles one signing request: the positions to sign at, the SignType, and the seal data as a
 * string. There is no no-argument constructor, so an instance can only be made with all three
 * values given, though each may still be null.
 */
package com.valvotra.esign.paas.tech.bean.bean;

import com.valvotra.esign.paas.tech.enums.SignType;

import java.util.List;

/**
 * 一次签署的位置、签署方式和印章数据
 */
public class MultiSignatureInfo {

    private List<PosBean> signPos;

    private SignType signType;

    private String sealData;

    public MultiSignatureInfo(List<PosBean> signPos, SignType signType, String sealData) {
        this.signPos = signPos;
        this.signType = signType;
        this.sealData = sealData;
    }

    public List<PosBean> getSignPos() {
        return signPos;
    }

    public void setSignPos(List<PosBean> signPos) {
        this.signPos = signPos;
    }

    public SignType getSignType() {
        return signType;
    }

    public void setSignType(SignType signType) {
        this.signType = signType;
    }

    public String getSealData() {
        return sealData;
    }

    public void setSealData(String sealData) {
        this.sealData = sealData;
    }
}
