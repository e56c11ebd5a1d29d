/*
 * Request for updating an organization account by id. Validation uses the inherited update rules,
 * and the name limit applies only when a name is supplied.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.bean.bean.AccountBean;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.util.ValidationUtil;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateOrganizeParam extends AccountBean
{

    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void check() throws SuperException {
        super.checkUpdate();
        // A blank name skips the 2 to 60 char bound, so an update that leaves the name out stays
        // valid.
        if (StringUtils.isNotBlank(getName())) {
            ValidationUtil.check(getName().length() > 60 || getName().length() < 2,
                                 ErrorCode.UPDATE_ACCOUNT_ERROR.e("企业姓名只支持2到60个字符"));
        }
    }
}
