/*
 * Plain holder of one account id; nothing here checks it, so an unset id stays null.
 */
package com.valvotra.esign.paas.tech.bean.request;

/**
 * 按账号获取证书下载链接的请求参数
 */
public class CertificateFileUrlByAccountIdParam
{

    /**
     * 账号id
     */
    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
