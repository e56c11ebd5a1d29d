/*
 * Supplies one shared CertOptServiceImpl, created on the first getCertOptService call when the
 * nested holder class is initialised; JVM class initialisation ensures it happens once.
 */
package com.valvotra.esign.paas.service;

import com.valvotra.esign.paas.service.verify.CertOptServiceImpl;

/**
 * 证书相关操作服务持有类
 *
 **/
public class CertOptServiceHolder {

    private static class InstanceHolder {
        private static final CertOptService instance;

        static {
            instance = new CertOptServiceImpl();
        }
    }

    /**
     * 获取证书操作服务
     *
     * @return 证书操作服务
     */
    public static CertOptService getCertOptService() {
        return InstanceHolder.instance;
    }

}
