/*
 * Request body for registering an organization account. It extends the shared account fields with
 * a registration type and an organization code, and check() adds organization rules on top of the
 * inherited validation. Unknown JSON properties are ignored on binding.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.bean.bean.AccountBean;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.OrganRegTypeEnum;
import com.valvotra.esign.paas.tech.util.ValidationUtil;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrganizeParam extends AccountBean
{
    private OrganRegTypeEnum regType;

    public OrganRegTypeEnum getRegType() {
        return regType;
    }

    public void setRegType(OrganRegTypeEnum regType) {
        this.regType = regType;
    }

    private String orgCode;

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    @Override
    public void check() throws SuperException {
        // The inherited rules run first, so their errors are reported before the
        // organization-specific ones.
        super.check();
        ValidationUtil.check(StringUtils.isBlank(orgCode), ErrorCode.ADD_ACCOUNT_ERROR.e("orgCode不能为空"));
        ValidationUtil.check(regType == null, ErrorCode.ADD_ACCOUNT_ERROR.e("regType不能为空"));
        // The bounds are inclusive and count Java chars, so a two-character Chinese company name
        // passes, while a name of 1 or 61 chars fails.
        ValidationUtil.check(getName().length() > 60 || getName().length() < 2,
                ErrorCode.ADD_ACCOUNT_ERROR.e("企业姓名只支持2到60个字符"));
    }
}
