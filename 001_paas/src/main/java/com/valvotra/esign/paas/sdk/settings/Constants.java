/*
 * Declares configuration key names for proxy IP and port, access protocol, HTTP retry count and
 * service-info address.
 */
package com.valvotra.esign.paas.sdk.settings;

public interface Constants {
    String CONFIG_PROXYIP = "proxy_ip"; // 代理设置IP
    String CONFIG_PROXYPORT = "proxy_port"; // 代理设置PORT
    String CONFIG_HTTPTYPE = "httptype"; // 接口访问协议
    String CONFIG_RETRYTIMES = "http_config_retry"; // http访问失败重试次数
    
    String CONFIG_ITSMURL = "getAPIInfoUrl"; // 获取服务的地址
}
