/*
 * Lists the security providers to register, here only the Bouncy Castle provider, and installs
 * them through ProviderInstaller.
 */
package com.valvotra.esign.paas.esign.utils.security.provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 安全提供者
 *
 */
public enum Provider {
    /**
     * The provider object is created once, when the enum class is initialised.
     */
    BC(new BouncyCastleProvider());

    private java.security.Provider provider;

    /**
     * 默认安装所有提供者。
     */
    public static void installAll() {
        for (Provider provider : values()) {
            ProviderInstaller.INSTANCE.install(provider.provider);
        }
    }

    Provider(java.security.Provider provider) {
        this.provider = provider;
    }

    /**
     * 提供者安装
     */
    public void install() {
        ProviderInstaller.INSTANCE.install(provider);
    }
}
