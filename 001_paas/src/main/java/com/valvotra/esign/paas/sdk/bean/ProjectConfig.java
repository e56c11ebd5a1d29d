/*
 * Carries three project settings as plain strings: the project ID, the project secret and the
 * address of the service that lists interface addresses. All three start null, and each setter
 * stores its argument without any check.
 */
package com.valvotra.esign.paas.sdk.bean;

/**
 * 项目配置
 */
public class ProjectConfig {

    /**
     * 项目ID
     */
    private String projectId;

    /**
     * 项目密钥
     */
    private String projectSecret;

    /**
     * 获取接口地址列表的服务地址
     */
    private String itsmApiUrl;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectSecret() {
        return projectSecret;
    }

    public void setProjectSecret(String projectSecret) {
        this.projectSecret = projectSecret;
    }

    public String getItsmApiUrl() {
        return itsmApiUrl;
    }

    public void setItsmApiUrl(String itsmApiUrl) {
        this.itsmApiUrl = itsmApiUrl;
    }
}
