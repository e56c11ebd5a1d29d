/*
 * Request for the platform to stamp a PDF, carrying the file, one or more signature positions, the
 * seal as inline data or as an id, the signing method and a seal spec. check() first validates the
 * file and positions through checkSignParam and then requires a seal source.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.SealSpecEnum;
import com.valvotra.esign.paas.tech.enums.SignType;
import com.valvotra.esign.paas.tech.util.CollectionUtil;
import com.valvotra.esign.paas.tech.util.ValidationUtil;

import java.util.List;
import java.util.stream.Collectors;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlatformSignParam {


    /**
     * 盖章信息
     */
    private SignFilePdfParam fileBean;
    /**
     * 签名域位置的信息
     */
    private List<PosBean> posBeans;
    /**
     * 图片印章
     */
    private String sealData;
    /**
     * 印章编码
     */
    private String sealId;
    /**
     * 盖章的方式
     */
    private SignType signType;

    /**
     * 签署的印章类型，默认图片
     */
    private SealSpecEnum sealSpec = SealSpecEnum.IMAGE;

    public SignFilePdfParam getFileBean() {
        return fileBean;
    }

    public void setFileBean(SignFilePdfParam fileBean) {
        this.fileBean = fileBean;
    }

    public List<PosBean> getPosBeans() {
        return posBeans;
    }

    public void setPosBeans(List<PosBean> posBeans) {
        this.posBeans = posBeans;
    }

    public String getSealData() {
        return sealData;
    }

    public void setSealData(String sealData) {
        this.sealData = sealData;
    }

    public String getSealId() {
        return sealId;
    }

    public void setSealId(String sealId) {
        this.sealId = sealId;
    }

    public SignType getSignType() {
        return signType;
    }

    public void setSignType(SignType signType) {
        this.signType = signType;
    }

    /**
     * Defaults to IMAGE when the request omits it; check() does not test this field, so an
     * explicit null is kept.
     */
    public SealSpecEnum getSealSpec() {
        return sealSpec;
    }

    public void setSealSpec(SealSpecEnum sealSpec) {
        this.sealSpec = sealSpec;
    }

    public void check() throws SuperException {
        checkSignParam();
        // At least one of sealData or sealId must be non-blank; a request with both is accepted.
        ValidationUtil.check(StringUtils.isBlank(sealData) && StringUtils.isBlank(sealId),
                ErrorCode.SIGN_SEAL_ID_NULL_ERROR.e());
    }

    private void checkSignParam() throws SuperException {
        // This null test must come before fileBean.check() below, which would otherwise throw a
        // NullPointerException.
        ValidationUtil.check(fileBean == null, ErrorCode.FILE_STREAM_ERROR.e());
        fileBean.check();
        ValidationUtil.check(CollectionUtil.isEmpty(posBeans), ErrorCode.POSBEANS_NULL_ERROR.e());
        ValidationUtil.check(signType == null, ErrorCode.SIGN_TYPE_NULL_ERROR.e());

        // Each position's keywordSignTypeValidate result goes into a set, and a single false fails
        // the request. For example, results true, false, true give {true, false}, which contains
        // false.
        ValidationUtil.check(posBeans.stream().map(PosBean::keywordSignTypeValidate).collect(Collectors.toSet())
                                     .contains(Boolean.FALSE), ErrorCode.KEYWORD_SIGN_TYPE_ERROR.e());
    }
}
