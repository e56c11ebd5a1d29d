/*
 * Request for updating a person account by id, carrying the same two optional identity references
 * as registration. check() applies the inherited update rules, limits a supplied name to 1 to 80
 * chars, and rejects the two references together.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.bean.bean.AccountBean;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.util.ValidationUtil;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdatePersonParam extends AccountBean
{

    private String accountId;

    /**
     * Optional; check() rejects it when realnameEvidencePointId is also non-blank.
     */
    private String identityAuthId;
    private String realnameEvidencePointId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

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
        super.checkUpdate();
        // A blank name skips the length bound, so an update can leave the name out.
        if (StringUtils.isNotBlank(getName())) {
            ValidationUtil.check(getName().length() > 80 || getName().length() < 1,
                    ErrorCode.UPDATE_ACCOUNT_ERROR.e("个人姓名只支持1到80个字符"));
        }
        // Two non-blank references are rejected and reported with ErrorCode.ADD_ACCOUNT_ERROR; one
        // alone, or neither, passes.
        ValidationUtil.check(StringUtils.isNotBlank(identityAuthId) && StringUtils.isNotBlank(realnameEvidencePointId),
                ErrorCode.ADD_ACCOUNT_ERROR.e("identityAuthId与realnameEvidencePointId不能同时存在"));
    }
}
