package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class AccountAddModel extends SuperModel {
    public AccountAddModel() {
        super("paasAddAccount", Method.Post);
    }

    /**
     * 账号信息
     */
    public static class Account {
    }
}
