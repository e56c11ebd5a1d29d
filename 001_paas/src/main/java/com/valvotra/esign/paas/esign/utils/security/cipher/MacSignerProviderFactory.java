/*
 * Builds signer-provider factories for HMAC. Calling factory(digestAlg) forms the full MAC name by
 * prefixing the digest name with the HMAC prefix from DigestMacModelAdapter. It then stores that
 * name in a small factory object whose create() calls back into the constant. HMAC's create
 * returns a new HmacDigestProvider for that name on each call.
 */
package com.valvotra.esign.paas.esign.utils.security.cipher;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.ISignerProviderFactory;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.ISimSignerProvider;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.adapter.DigestMacModelAdapter;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.adapter.DigestModelAdapter;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.sign.hmac.HmacDigestProvider;
import com.valvotra.esign.paas.esign.utils.security.model.DigestAlgorithmModel;

/**
 * TODO 签名操作类<br>
 * 
 */
public enum MacSignerProviderFactory {

    HMAC {
        @Override
        protected ISimSignerProvider create(String algorithmFully) throws SuperException {
            return new HmacDigestProvider(algorithmFully);
        }
    };

    private MacSignerProviderFactory() {

    }

    protected abstract ISimSignerProvider create(String algorithmFully) throws
        SuperException;

    /**
     * The name is computed once here, so every create() on the returned object uses the same
     * algorithm string.
     */
    public ISignerProviderFactory factory(DigestAlgorithmModel digestAlg) {
        String algorithmFully = description(digestAlg);
        return new SignerProviderFactory(this, algorithmFully);
    }

    private String description(DigestAlgorithmModel digestAlg) {
        // Prefix first, then digest. For example, "Hmac" plus "SHA256" gives "HmacSHA256"; no
        // separator is inserted.
        return DigestMacModelAdapter.HMAC.algorithm() + DigestModelAdapter.from(digestAlg).algorithm();
    }

    private class SignerProviderFactory implements ISignerProviderFactory {
        protected SignerProviderFactory(MacSignerProviderFactory signerFactory, String algorithmFully) {
            this.algorithmFully = algorithmFully;
            this.factory = signerFactory;
        }

        private String algorithmFully;
        private MacSignerProviderFactory factory;

        @Override
        public ISimSignerProvider create() throws SuperException {
            // Delegates to the enum constant, which decides the provider class.
            return factory.create(algorithmFully);
        }
    }

}
