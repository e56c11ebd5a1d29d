/*
 * Builds signer-provider factories for asymmetric signatures, one enum constant per algorithm.
 * Calling factory(digestAlg) looks up the bare signature name through SignModelAdapter and forms a
 * combined digest-with-signature name. Both names are stored in a small factory object. That
 * object's create() calls back into the constant's own create. Only RSA actually builds a
 * provider; DSA and ECDSA throw from create.
 */
package com.valvotra.esign.paas.esign.utils.security.cipher;

import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.ISignerProviderFactory;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.ISimSignerProvider;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.adapter.DigestModelAdapter;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.adapter.SignModelAdapter;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.sign.rsa.RSASignerProvider;
import com.valvotra.esign.paas.esign.utils.security.model.AsymmetricAlgorithmModel;
import com.valvotra.esign.paas.esign.utils.security.model.DigestAlgorithmModel;

/**
 * TODO 签名操作类<br>
 *
 */
public enum AsymmetricSignerProviderFactory {

    /**
     * Passes both the bare name and the combined name, such as "RSA" and "SHA256withRSA", to a new
     * RSASignerProvider on each call.
     */
    RSA(AsymmetricAlgorithmModel.RSA) {
        @Override
        protected ISimSignerProvider create(String algorithm, String algorithmFully) throws SuperException {
            return new RSASignerProvider(algorithm, algorithmFully);
        }
    },
    DSA(AsymmetricAlgorithmModel.DSA) {
        @Override
        protected ISimSignerProvider create(String algorithm, String algorithmFully) throws SuperException {
            // factory() still returns an object for DSA, but its create() always throws the
            // NotImplement error. The failure therefore appears only when a provider is requested.
            throw ErrorsDiscriptor.NotImplement.e();
        }
    },
    ECDSA(null) {
        @Override
        protected ISimSignerProvider create(String algorithm, String algorithmFully) throws SuperException {
            throw ErrorsDiscriptor.NotImplement.e();
        }
    };

    /**
     * algorithmModel is read only by the SignModelAdapter lookups in factory() and description().
     */
    private AsymmetricSignerProviderFactory(AsymmetricAlgorithmModel algorithmModel) {
        this.algorithmModel = algorithmModel;
    }

    private AsymmetricAlgorithmModel algorithmModel;

    /**
     * Receives the names computed in factory(). Each constant decides which provider, if any,
     * those names produce.
     */
    protected abstract ISimSignerProvider create(String algorithm, String algorithmFully) throws
        SuperException;

    /**
     * The names are computed once here and kept in the returned object, so every later create() on
     * it reuses them.
     */
    public ISignerProviderFactory factory(DigestAlgorithmModel digestAlg) {
        String algorithm = SignModelAdapter.from(algorithmModel).algorithm();
        String algorithmFully = description(digestAlg);
        return new SignerProviderFactory(this, algorithm, algorithmFully);
    }

    /**
     * Joins the digest name, the literal "with" and the signature name. For example, SHA1 with RSA
     * gives "SHA1withRSA".
     */
    private String description(DigestAlgorithmModel digestAlg) {
        return DigestModelAdapter.from(digestAlg).algorithm() + "with"
            + SignModelAdapter.from(algorithmModel).algorithm();
    }

    /**
     * Holds the precomputed names plus the constant that will build providers from them.
     */
    private class SignerProviderFactory implements ISignerProviderFactory {
        protected SignerProviderFactory(AsymmetricSignerProviderFactory signerFactory, String algorithm, String algorithmFully) {
            this.algorithmFully = algorithmFully;
            this.algorithm = algorithm;
            this.factory = signerFactory;
        }

        private String algorithmFully;
        private String algorithm;
        private AsymmetricSignerProviderFactory factory;

        @Override
        public ISimSignerProvider create() throws SuperException {
            // Delegates back to the enum constant, so the provider type is decided by which
            // constant made this factory.
            return factory.create(algorithm, algorithmFully);
        }
    }

}
