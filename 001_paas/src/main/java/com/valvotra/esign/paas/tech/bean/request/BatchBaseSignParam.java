/*
 * Plain holder for the per-file part of a batch signing request: file, seal data, signer type,
 * positions and seal spec. Unlike BaseSignParam, it has no account, willingness ID, request UUID
 * or date-stamp fields and no check method. Nothing here validates the values, so a null file or
 * an empty position list is stored as given.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.enums.SealSpecEnum;
import com.valvotra.esign.paas.tech.enums.SignType;

import java.util.List;

public class BatchBaseSignParam {
    /**
     * 文件
     */
    private SignFilePdfParam fileBean;
    /**
     * 印章base64（如果是个人签名的base64再签名一次 作称为印章的base64）
     */
    private String sealData;
    /**
     * 签署方主体类型（个人签署或机构签署）
     */
    private SignType signType;

    /**
     * 文件中的签署位置信息
     */
    private List<PosBean> posBeans;
    /**
     * 印章规格 （枚举中包含）
     */
    private SealSpecEnum sealSpec;

    public SignFilePdfParam getFileBean() {
        return fileBean;
    }

    public void setFileBean(SignFilePdfParam fileBean) {
        this.fileBean = fileBean;
    }

    public String getSealData() {
        return sealData;
    }

    public void setSealData(String sealData) {
        this.sealData = sealData;
    }

    public SignType getSignType() {
        return signType;
    }

    public void setSignType(SignType signType) {
        this.signType = signType;
    }

    public List<PosBean> getPosBeans() {
        return posBeans;
    }

    public void setPosBeans(List<PosBean> posBeans) {
        this.posBeans = posBeans;
    }

    public SealSpecEnum getSealSpec() {
        return sealSpec;
    }

    public void setSealSpec(SealSpecEnum sealSpec) {
        this.sealSpec = sealSpec;
    }

}
