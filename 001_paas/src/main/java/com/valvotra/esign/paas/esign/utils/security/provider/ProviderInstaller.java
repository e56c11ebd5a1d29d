/*
 * Singleton that adds a java.security.Provider to the JVM-wide Security list once, skipping null
 * and any name already registered.
 */
package com.valvotra.esign.paas.esign.utils.security.provider;

import java.security.Security;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供者安装器<br>
 */
public enum ProviderInstaller {

    INSTANCE;

    private final static Logger LOGGER = LoggerFactory.getLogger(ProviderInstaller.class);

    public void install(java.security.Provider provider) {
        if (null == provider) {
            return;
        }

        if (null != Security.getProvider(provider.getName())) {
            // 已加载过
            return;
        }

        LOGGER.info("security intall provider. name:{}, class:{}", provider.getName(), provider.getClass());

        // addProvider appends at the lowest priority, so existing providers still win when an
        // algorithm is requested without a provider name.
        Security.addProvider(provider);
    }
}
