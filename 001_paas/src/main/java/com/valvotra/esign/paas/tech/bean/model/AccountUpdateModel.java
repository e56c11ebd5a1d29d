/*
 * Request body for updating an account through the paasUpdateAccount interface by POST. Each
 * setter writes one property into the model's JSON object, and AccountServiceImpl calls them with
 * a person's or an organisation's changes before sending the model through
 * HiddenOperationDelegator.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

/**
 * Updates an account by its UUID; only the keys that were set are sent, as flat keys.
 */
public class AccountUpdateModel extends SuperModel {

    public AccountUpdateModel() {
        super("paasUpdateAccount", Method.Post);
    }

    /**
     * 账号UUID
     *
     * @param accountUid 账号UUID
     */
    public void setAccountUid(String accountUid) {
        // The account is addressed by the accountUid key; the service fills it from its
        // parameter's accountId.
        getJson().addProperty("accountUid", accountUid);
    }

    public void setName(String name) {
        getJson().addProperty("name", name);
    }

    public void setMobile(String mobile) {
        getJson().addProperty("mobile", mobile);
    }

    public void setEmail(String email) {
        getJson().addProperty("email", email);
    }

    public void setIdentityAuthId(String identityAuthId) {
        getJson().addProperty("identityAuthId", identityAuthId);
    }

    public void setRealnameEvidencePointId(String realnameEvidencePointId) {
        getJson().addProperty("realnameEvidencePointId", realnameEvidencePointId);
    }
}
