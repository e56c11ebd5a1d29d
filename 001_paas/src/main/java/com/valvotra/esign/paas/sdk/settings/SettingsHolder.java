/*
 * Keeps one process-wide set of HTTP connection, project and signature configuration. The first
 * getInstance call creates it lazily, filling it with freshly built default objects. The three
 * configs live in static fields, so the getters and setters on the single instance read and
 * replace state shared by every caller. Setters swap in whole objects without any check, so a null
 * passes straight through.
 */
package com.valvotra.esign.paas.sdk.settings;

import com.valvotra.esign.paas.sdk.bean.HttpConnectionConfig;
import com.valvotra.esign.paas.sdk.bean.ProjectConfig;
import com.valvotra.esign.paas.sdk.bean.SignatureConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设置项，单例模式
 *
 */
public class SettingsHolder implements Constants {

    private static final Logger logger = LoggerFactory.getLogger(SettingsHolder.class);

    /**
     * http客户端连接设置
     */
    private static HttpConnectionConfig httpConnectionConfig;

    /**
     * 接入系统的项目配置
     */
    private static ProjectConfig projectConfig;

    /**
     * 签章相关配置
     */
    private static SignatureConfig signatureConfig;

    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile SettingsHolder instance;

    /**
     * The constructor overwrites the static configs, so it must run only once, through
     * getInstance.
     */
    private SettingsHolder() {
        httpConnectionConfig = new HttpConnectionConfig();
        projectConfig = new ProjectConfig();
        signatureConfig = new SignatureConfig();
    }

    /**
     * The unlocked check skips synchronization once the instance exists; the second check inside
     * the lock stops two racing threads from both constructing and resetting the configs.
     */
    public static SettingsHolder getInstance() {
        if (null == instance) {
            synchronized (SettingsHolder.class) {
                if (null == instance) {
                    instance = new SettingsHolder();
                }
            }
        }
        return instance;
    }


    public HttpConnectionConfig getHttpConnectionConfig() {
        return httpConnectionConfig;
    }

    public void setHttpConnectionConfig(HttpConnectionConfig config) {
        httpConnectionConfig = config;
    }

    public ProjectConfig getProjectConfig() {
        return projectConfig;
    }

    public void setProjectConfig(ProjectConfig config) {
        projectConfig = config;
    }

    public SignatureConfig getSignatureConfig() {
        return signatureConfig;
    }

    public void setSignatureConfig(SignatureConfig config) {
        signatureConfig = config;
    }
}
