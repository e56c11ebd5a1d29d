/*
 * Returns the SDK version prefixed with "war_" when the default service client reports a war
 * deployment. Otherwise, including when there is no default client, it uses "jar_".
 */
package com.valvotra.esign.paas.tech.version;

import com.valvotra.esign.paas.tech.client.ServiceClientManager;

/**
 * sdk版本
 */
@SuppressWarnings("all")
public final class SdkVersion {
    private static final String VERSION = "paas-sdk-3.1.1";
    public static String getSdkVersion() {
        if (ServiceClientManager.getDefault() != null && ServiceClientManager.getDefault().isWar()){
            return "war_"+VERSION;
        }
        return "jar_"+VERSION;
    }
}
