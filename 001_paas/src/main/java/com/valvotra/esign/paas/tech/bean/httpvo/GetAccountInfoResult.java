package com.valvotra.esign.paas.tech.bean.httpvo;

import com.valvotra.esign.paas.tech.bean.bean.AccountInfoBean;
import com.valvotra.esign.paas.tech.bean.result.Result;

/**
 * Raw reply of the account queries (by id and by id number).
 */
public class GetAccountInfoResult extends Result {

    private AccountInfoBean accountInfo;

    public AccountInfoBean getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoBean accountInfo) {
        this.accountInfo = accountInfo;
    }
}
