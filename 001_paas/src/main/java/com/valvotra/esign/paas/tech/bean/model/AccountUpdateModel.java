package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class AccountUpdateModel extends SuperModel {
    public AccountUpdateModel() {
        super("paasUpdateAccount", Method.Post);
    }
}
