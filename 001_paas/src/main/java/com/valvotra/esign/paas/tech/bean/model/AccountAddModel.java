/*
 * Builds the paasAddAccount request. The constructor fixes the service name and the POST method in
 * SuperModel, and setAccount puts an Account into the model's JSON body. setAccount turns the
 * whole Account into one JSON element through JsonHelper. The Account field names are the keys
 * inside that element. Without a setAccount call, the body carries no account key from this class.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

/**
 * Adds a person or organisation account; the account is sent as one nested JSON element under the
 * account key.
 */
public class AccountAddModel extends SuperModel {

    /**
     * Each instance targets paasAddAccount with Method.Post; nothing here lets a caller change
     * either.
     */
    public AccountAddModel() {
        super("paasAddAccount", Method.Post);
    }

    /**
     * <b>必填</b>
     *
     * @param account
     *            账号信息对象
     */
    public void setAccount(Account account) {
        // The element is built from the account as it stands at this call, so later edits to that
        // object need another setAccount call to reach the body.
        getJson().add("account", JsonHelper.toGsonElement(account));
    }

    /**
     * Account fields; their names are the JSON keys. An organisation sends its code as idNo and its
     * registration type as idNoType.
     */
    public static class Account {
        /**
         * 账号类型 1个人 2企业
         */
        private Integer accountType;
        private String name;
        private String idNo;
        /**
         * Boxed Integer, like accountType, so an unset code stays null rather than 0 when
         * serialized.
         */
        private Integer idNoType;
        private String mobile;
        private String email;
        /**
         * Sent under its own field name like the others; this class sets no rule tying it to the
         * remaining fields.
         */
        private String identityAuthId;
        private String realnameEvidencePointId;

        public Integer getAccountType() {
            return accountType;
        }

        public void setAccountType(Integer accountType) {
            this.accountType = accountType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdNo() {
            return idNo;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public Integer getIdNoType() {
            return idNoType;
        }

        public void setIdNoType(Integer idNoType) {
            this.idNoType = idNoType;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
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
    }
}
