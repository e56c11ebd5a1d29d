/*
 * Organization signing request built on BaseSignParam. It adds a willingnessAccountId, a
 * legalRepSign flag and a signBizType that defaults to the type of SignBizTypeEnum.ORGANIZE_SIGN.
 * check() runs the inherited checks first, then rejects a signBizType that SignBizTypeEnum.isValid
 * refuses.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.SignBizTypeEnum;
import com.valvotra.esign.paas.tech.util.ValidationUtil;

/**
 * 机构签参数
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrgSignParam extends BaseSignParam{

    private String willingnessAccountId;

    /**
     * 是否法人章签署
     */
    private boolean legalRepSign;

    /**
     * 签署业务类型，取值见SignBizTypeEnum
     */
    private Integer signBizType = SignBizTypeEnum.ORGANIZE_SIGN.getType();

    public String getWillingnessAccountId() {
        return willingnessAccountId;
    }

    public void setWillingnessAccountId(String willingnessAccountId) {
        this.willingnessAccountId = willingnessAccountId;
    }

    public boolean isLegalRepSign() {
        return legalRepSign;
    }

    public void setLegalRepSign(boolean legalRepSign) {
        this.legalRepSign = legalRepSign;
    }

    /**
     * The field is a boxed Integer but the setter takes an int, so a value set through it is never
     * null.
     */
    public int getSignBizType() {
        return signBizType;
    }

    public void setSignBizType(int signBizType) {
        this.signBizType = signBizType;
    }

    @Override
    public void check() throws SuperException {
        super.check();
        // ErrorCode.SIGN_BIZ_TYPE_ERROR.e() is invoked on every call, pass or fail, because Java
        // evaluates arguments before ValidationUtil.check runs.
        ValidationUtil.check(!SignBizTypeEnum.isValid(signBizType), ErrorCode.SIGN_BIZ_TYPE_ERROR.e());
    }
}
