/*
 * Holds HTTP connection settings as plain mutable fields. These are the protocol (starting as
 * "HTTPS"), an optional proxy address and credentials, a retry count, and connect and response
 * timeouts in seconds (starting at 10 and 30). Each setter stores its argument as given, with no
 * range or null check, and each getter returns the stored value.
 */
package com.valvotra.esign.paas.sdk.bean;

/**
 * HTTP连接配置
 */
public class HttpConnectionConfig {

    /**
     * 接口访问协议：HTTP 或 HTTPS
     */
    private String httpType = "HTTPS";

    /**
     * 代理IP
     */
    private String proxyIp;

    /**
     * 代理端口
     */
    private Integer proxyPort;

    /**
     * 代理用户名
     */
    private String username;

    /**
     * 代理密码
     */
    private String password;

    /**
     * 失败重试次数
     */
    private Integer retry;

    /**
     * 连接超时（秒），最大30
     */
    private int timeoutConnect = 10;

    /**
     * 响应超时（秒），最大30
     */
    private int timeoutRequest = 30;

    public String getHttpType() {
        return httpType;
    }

    public void setHttpType(String httpType) {
        this.httpType = httpType;
    }

    public String getProxyIp() {
        return proxyIp;
    }

    public void setProxyIp(String proxyIp) {
        this.proxyIp = proxyIp;
    }

    public Integer getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(Integer proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Retry and proxyPort are boxed Integers that stay null until set, unlike the int timeouts, so
     * readers must allow for null.
     */
    public Integer getRetry() {
        return retry;
    }

    public void setRetry(Integer retry) {
        this.retry = retry;
    }

    public int getTimeoutConnect() {
        return timeoutConnect;
    }

    /**
     * The value is in seconds and starts at 10; the response timeout starts at 30.
     */
    public void setTimeoutConnect(int timeoutConnect) {
        this.timeoutConnect = timeoutConnect;
    }

    public int getTimeoutRequest() {
        return timeoutRequest;
    }

    public void setTimeoutRequest(int timeoutRequest) {
        this.timeoutRequest = timeoutRequest;
    }
}
