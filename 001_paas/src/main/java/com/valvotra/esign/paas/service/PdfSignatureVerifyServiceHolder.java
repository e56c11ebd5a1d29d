/*
 * Supplies one shared PdfSignatureVerifyServiceImpl, created lazily through a nested holder class.
 * A static method runs only after its class is initialised, so the provider registration below
 * comes before the service is created.
 */
package com.valvotra.esign.paas.service;

import com.valvotra.esign.paas.SmProvider;
import com.valvotra.esign.paas.service.verify.PdfSignatureVerifyServiceImpl;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Security;

/**
 * PDF验签服务持有类
 *
 **/
public class PdfSignatureVerifyServiceHolder {

    static {
        // Each provider is added only when none is registered under that name, so loading again
        // adds no duplicate.
        if (Security.getProvider("SM") == null) {
            Security.addProvider(new SmProvider());
        }
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private static class InstanceHolder {
        private static final PdfSignatureVerifyService instance;

        static {
            instance = new PdfSignatureVerifyServiceImpl();
        }
    }

    /**
     * 获取PdfSignatureVerifyService
     *
     * @return PDF验签服务
     */
    public static PdfSignatureVerifyService getPdfSignatureVerifyService() {
        return InstanceHolder.instance;
    }

}
