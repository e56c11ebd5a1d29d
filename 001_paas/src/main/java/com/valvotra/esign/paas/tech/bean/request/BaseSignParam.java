/*
 * Gathers what one signing request needs (signer account, file, seal data, signer type, positions,
 * seal spec and an optional date-stamp block) and validates it in check(). check() throws on the
 * first problem in a fixed order and hands file rules to SignFilePdfParam.check(). willingnessId,
 * sealSpec and requestUuid are carried but never checked here.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.bean.bean.ImageSignDateBean;
import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.SealSpecEnum;
import com.valvotra.esign.paas.tech.enums.SignType;
import com.valvotra.esign.paas.tech.util.CollectionUtil;
import com.valvotra.esign.paas.tech.util.ValidationUtil;

import java.util.List;
import java.util.stream.Collectors;

public class BaseSignParam {
    /**
     * 签署主体accountId
     */
    private String accountId;
    /**
     * 签署意愿id
     */
    private String willingnessId;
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

    /**
     * 请求uuid
     */
    private String requestUuid;

    /**
     * 文档中的日期控件
     */
    private ImageSignDateBean imageSignDateBean;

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

    public ImageSignDateBean getImageSignDateBean() {
        return imageSignDateBean;
    }

    public void setImageSignDateBean(ImageSignDateBean imageSignDateBean) {
        this.imageSignDateBean = imageSignDateBean;
    }

    public void check() throws SuperException{
        // Uses isBlank, so an all-whitespace accountId is rejected as well as a null or empty one.
        if (StringUtils.isBlank(accountId)){
            throw ErrorCode.ACCOUNT_ID_NULL_ERROR.e();
        }

        if(fileBean == null) {
            throw ErrorCode.FILE_STREAM_ERROR.e();
        }
        // Runs only after the null check above. Any failure in the file's own rules propagates
        // before positions, signer type or seal data are examined.
        fileBean.check();

        if (CollectionUtil.isEmpty(posBeans)) {
            throw ErrorCode.POSBEANS_NULL_ERROR.e();
        }

        if(signType == null){
            throw ErrorCode.SIGN_TYPE_NULL_ERROR.e();
        }

        // Checked after signType, so a request missing both reports SIGN_TYPE_NULL_ERROR.
        if (StringUtils.isBlank(sealData)) {
            throw ErrorCode.SIGN_SEAL_NULL_ERROR.e();
        }
        // The date-stamp block is optional. When it is present, it needs a non-null font and a
        // non-empty positions list.
        if (imageSignDateBean != null){
            if (imageSignDateBean.getFont() == null){
                throw ErrorCode.SIGN_DATE_IMAGE_FONT_ERROR.e();
            }
            if (CollectionUtil.isEmpty(imageSignDateBean.getPositions())){
                throw ErrorCode.SIGN_DATE_IMAGE_POSITION_EMPTY_ERROR.e();
            }
        }

        // Maps every PosBean through keywordSignTypeValidate into a set and fails if the set
        // contains false; the earlier empty check keeps this from running with no positions.
        // Example: results true, false, true give the set {true, false}, so the check fails even
        // though two positions pass. Collecting into a set evaluates every position instead of
        // stopping at the first false, and the exception is built even when all positions pass.
        ValidationUtil.check(posBeans.stream().map(PosBean::keywordSignTypeValidate)
                .collect(Collectors.toSet()).contains(false), ErrorCode.KEYWORD_SIGN_TYPE_ERROR.e());
    }
}
