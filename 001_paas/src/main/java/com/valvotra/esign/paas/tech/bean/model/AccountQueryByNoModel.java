/*
 * Builds the POST request for paasQueryAccountByNo, which looks an account up by identity document
 * number rather than by its UUID. The caller fills a QueryAccount with the document number, its
 * type and the account type, then passes it to setAccount. There JsonHelper turns it into a nested
 * JSON element under the key account. The encrypt flag and the encryptData string are written as
 * top-level keys beside it.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class AccountQueryByNoModel extends SuperModel {

    public AccountQueryByNoModel() {
        super("paasQueryAccountByNo", Method.Post);
    }

    /**
     * <b>必填</b>
     *
     * @param account
     *            账号信息对象
     */
    public void setAccount(QueryAccount account) {
        // The whole QueryAccount goes through JsonHelper.toGsonElement, so the body holds one
        // nested object rather than separate idNo, idNoType and accountType keys.
        getJson().add("account", JsonHelper.toGsonElement(account));
    }

    /**
     * 是否加密
     * 
     * @param encrypt
     *            非必填
     */
    public void setEncrypt(boolean encrypt) {
        getJson().addProperty("encrypt", encrypt);
    }

    /**
     * 加密后的报文数据
     * 
     * @param encryptData
     *            非必填
     */
    public void setEncryptData(String encryptData) {
        getJson().addProperty("encryptData", encryptData);
    }

    /**
     * Plain holder with no JSON logic of its own; setAccount on the outer model is what places it
     * in the request body.
     */
    public static class QueryAccount {
        private String idNo;
        /**
         * Boxed Integer, like accountType, so either type code may be left null, unlike the
         * primitive encrypt flag on the outer model.
         */
        private Integer idNoType;
        private Integer accountType;

        /**
         * <b>必填</b>
         * @return 证件号码
         */
        public String getIdNo() {
            return idNo;
        }

        /**
         * 证件号码
         * @param idNo
         */
        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        /**
         * <b>必填</b>
         * @return 证件类型
         */
        public Integer getIdNoType() {
            return idNoType;
        }

        /**
         * 证件类型
         * @param idNoType
         */
        public void setIdNoType(Integer idNoType) {
            this.idNoType = idNoType;
        }

        /**
         * 账号类型
         * @return
         */
        public Integer getAccountType() {
            return accountType;
        }

        /**
         * 账号类型
         * @param accountType
         */
        public void setAccountType(Integer accountType) {
            this.accountType = accountType;
        }
    }

}
