/*
 * Request body for registering a person account, adding an identity number, its type and two
 * optional identity references to the shared account fields. check() runs the inherited rules
 * first, then requires the number and its type, bounds the name length and allows at most one of
 * the two references.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.bean.bean.AccountBean;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.IdNoTypeEnum;
import com.valvotra.esign.paas.tech.util.ValidationUtil;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonParam extends AccountBean
{

    /**
     * 证件号码
     */
    private String idNo;
    /**
     * 证件号类型
     */
    private IdNoTypeEnum idNoType;

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public IdNoTypeEnum getIdNoType() {
        return idNoType;
    }

    public void setIdNoType(IdNoTypeEnum idNoType) {
        this.idNoType = idNoType;
    }

    /**
     * Optional; check() rejects it when realnameEvidencePointId is also non-blank.
     */
    private String identityAuthId;
    private String realnameEvidencePointId;

    public String getIdentityAuthId() {
        return identityAuthId;
    }

    public void setIdentityAuthId(String identityAuthId) {
        this.identityAuthId = identityAuthId;
    }

    public String getRealnameEvidencePointId() {
        return realnameEvidencePointId;
    }

    public void setRealnameEvidencePointId(String realnameEvidencePointId) {
        this.realnameEvidencePointId = realnameEvidencePointId;
    }

    @Override
    public void check() throws SuperException {
        super.check();
        ValidationUtil.check(StringUtils.isBlank(idNo), ErrorCode.ADD_ACCOUNT_ERROR.e("idNo为空"));
        ValidationUtil.check(idNoType == null, ErrorCode.ADD_ACCOUNT_ERROR.e("idNoType为空"));
        // The bounds are inclusive on Java char count: lengths 1 and 80 pass and 81 fails, a wider
        // range than the 2 to 60 allowed for organization names.
        ValidationUtil.check(getName().length() > 80 || getName().length() < 1,
                             ErrorCode.ADD_ACCOUNT_ERROR.e("个人姓名只支持1到80个字符"));
        // Either reference alone, or neither, is accepted; only two non-blank values fail. For
        // example, identityAuthId "x" with realnameEvidencePointId "" passes.
        ValidationUtil.check(StringUtils.isNotBlank(identityAuthId) && StringUtils.isNotBlank(realnameEvidencePointId),
                             ErrorCode.ADD_ACCOUNT_ERROR.e("identityAuthId与realnameEvidencePointId不能同时存在"));

    }
}
