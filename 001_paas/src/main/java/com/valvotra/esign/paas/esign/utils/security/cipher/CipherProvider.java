/*
 * Cipher provider factories as enum constants. The single constant RSA builds a new
 * RSACipherProvider on every create() call.
 */
package com.valvotra.esign.paas.esign.utils.security.cipher;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.ICipherProvider;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.ICipherProviderFactory;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.cipher.rsa.RSACipherProvider;

public enum CipherProvider implements ICipherProviderFactory {
    RSA {
        @Override
        public ICipherProvider create() throws SuperException {
            // Transformation string with algorithm RSA, mode None and PKCS1 padding.
            return new RSACipherProvider("RSA/None/PKCS1Padding");
        }
    }

}
