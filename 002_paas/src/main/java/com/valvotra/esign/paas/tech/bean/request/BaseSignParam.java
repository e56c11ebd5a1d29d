package com.valvotra.esign.paas.tech.bean.request;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.seal.sdk.util.StringUtils;
import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.constant.ErrorException;
import com.valvotra.esign.paas.tech.enums.SealSpecEnum;
import com.valvotra.esign.paas.tech.enums.SignType;
import com.valvotra.esign.paas.tech.util.CollectionUtil;
import com.valvotra.esign.paas.tech.util.ValidationUtil;

import java.util.List;
import java.util.stream.Collectors;

/**
 * description: 签署基础参数
 *
 */
public class BaseSignParam {

    /**
     * 签署人ID
     */
    private String accountId;

    /**
     * 意愿认证ID
     */
    private String willingnessId;

    /**
     * 文件信息，需要签署的文件
     */
    private SignFilePdfParam fileBean;

    /**
     * 印章数据
     */
    private String sealData;

    /**
     * 指定单页 全页等签署模式
     */
    private SignType signType;

    /**
     * 签署位置
     */
    private List<PosBean> posBeans;

    /**
     * 指定印章规格
     */
    private SealSpecEnum sealSpec;

    /**
     * 请求标识
     */
    private String requestUuid;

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

    public String getRequestUuid() {
        return requestUuid;
    }

    public void setRequestUuid(String requestUuid) {
        this.requestUuid = requestUuid;
    }

    /**
     * Checks run in this order and only the first failure is thrown, so a request missing several
     * fields reports just the earliest one. willingnessId, sealSpec and requestUuid are not
     * checked here.
     */
    public void check() throws SuperException {
        if (StringUtils.isBlank(accountId)) {
            throw ErrorException.ACCOUNT_ID_NULL_ERROR.e();
        }
        // The file bean validates its own content only after it is known to be present.
        if(null == fileBean){
            throw ErrorException.FILE_STREAM_ERROR.e();
        }else {
            fileBean.check();
        }
        if(CollectionUtil.isEmpty(posBeans)){
            throw ErrorException.POSBEANS_NULL_ERROR.e();
        }
        if(signType == null){
            throw ErrorException.SIGN_TYPE_NULL_ERROR.e();
        }
        if(StringUtils.isBlank(sealData)){
            throw ErrorException.SIGN_SEAL_NULL_ERROR.e();
        }

        // A single position failing keywordSignTypeValidate marks the whole request invalid.
        // posBeans is known to be non-empty here because of the check above.
        boolean hasInvalidKeywordSignType = posBeans.stream()
                .map(PosBean::keywordSignTypeValidate)
                .collect(Collectors.toSet())
                .contains(Boolean.FALSE);
        ValidationUtil.check(hasInvalidKeywordSignType, ErrorException.KEYWORD_SIGN_TYPE_ERROR.e());
    }
}
