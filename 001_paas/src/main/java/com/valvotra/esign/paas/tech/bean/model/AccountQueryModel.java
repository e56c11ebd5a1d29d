/*
 * Builds the POST request for paasQueryAccount, which looks an account up by its UUID. Its setters
 * add accountUid, the encrypt flag, whether the user's certificate should be returned and the
 * algorithm name as top-level JSON keys.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class AccountQueryModel extends SuperModel {
    public AccountQueryModel() {
        super("paasQueryAccount", Method.Post);
    }

    /**
     * 设置账号UUID
     *
     * @param accountUid 账号UUID
     */
    public void setAccountUid(String accountUid) {
        getJson().addProperty("accountUid", accountUid);
    }


    public void setEncrypt(boolean encrypt) {
        getJson().addProperty("encrypt", encrypt);
    }

    /**
     * 是否需要返回用户证书
     *
     *  true  返回证书
     *  false 不返回证书
     * @param withCert
     */
    public void setWithCert(boolean withCert) {
        getJson().addProperty("withCert", withCert);
    }

    /**
     * 算法
     *
     *  SHA1
     *  SHA256
     * @param algorithm
     */
    public void setAlgorithm(String algorithm) {
        // Passed through as given; nothing here checks it against the documented choices SHA1 and
        // SHA256.
        getJson().addProperty("algorithm", algorithm);
    }
}
