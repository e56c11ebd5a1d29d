/*
 * Builds the request for paasDelAccount, sent with Method.Post, whose JSON body carries only the
 * accountUid given to setAccountUid.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class AccountDeleteModel extends SuperModel {
    public AccountDeleteModel() {
        super("paasDelAccount", Method.Post);
    }


    /**
     * 账号UUID
     *
     * @param accountUid 账号UUID
     */
    public void setAccountUid(String accountUid) {
        getJson().addProperty("accountUid", accountUid);
    }
}
