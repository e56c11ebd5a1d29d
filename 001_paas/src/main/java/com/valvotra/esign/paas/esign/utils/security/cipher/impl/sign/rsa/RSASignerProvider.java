/*
 * Signs and verifies data with a JCA Signature whose full algorithm name is fixed in the
 * constructor, while a second name selects the KeyFactory used to rebuild keys. init keeps only
 * raw encoded key bytes. Each sign call parses them as a private key and each verify call as a
 * public key, then initialises the shared Signature before feeding the data. Because both paths
 * read the same key field, one instance is loaded with a private key for signing or a public key
 * for verifying. Key-parsing, key and signing failures are logged and rethrown as SuperException.
 */
package com.valvotra.esign.paas.esign.utils.security.cipher.impl.sign.rsa;

import com.valvotra.tgtext.util.Base64Util;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.security.RSAKeyUtil;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.ISimSignerProvider;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.cipher.rsa.RSACipherProvider;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RSASignerProvider implements ISimSignerProvider {

    private Signature signature;
    /**
     * Raw encoded key bytes, parsed anew on every sign or verify rather than held as a key object.
     */
    private byte[] key;
    /**
     * Algorithm name passed to KeyFactory.getInstance, separate from the full signature algorithm
     * name.
     */
    private String asymmetricAlgorithm;

    private final static Logger LOGGER = LoggerFactory.getLogger(RSACipherProvider.class);

    public RSASignerProvider(String asymmetricAlgorithm, String algorithmFully) throws SuperException {
        this.asymmetricAlgorithm = asymmetricAlgorithm;
        this.signature = createSignature(algorithmFully);
    }

    @Override
    public ISimSignerProvider init(String secKey) throws SuperException {

        // The text key is first passed through RSAKeyUtil.preParseRsaKey and only then
        // Base64-decoded into the bytes stored by init(byte[]).
        String rsaKey = RSAKeyUtil.preParseRsaKey(secKey);
        return init(Base64Util.decode(rsaKey));
    }

    @Override
    public ISimSignerProvider init(byte[] key) throws SuperException {
        this.key = key;
        return this;
    }

    @Override
    public byte[] sign(byte[] data) throws SuperException {

        // Initialising for signing right before update gives each call a fresh Signature state,
        // and sign() resets it again afterwards.
        initSign(signature, key);

        try {
            signature.update(data);
            return signature.sign();
        } catch (SignatureException e) {
            LOGGER.error("sign failed.", e);
            throw ErrorsDiscriptor.FailureCipherSign.e(e);
        }
    }

    @Override
    public boolean verify(byte[] data, byte[] sign) throws SuperException {

        // verify returns false for a non-matching signature. A SignatureException, such as one for
        // a malformed signature value, becomes FailureCipherVerify instead.
        initVerify(signature, key);

        try {
            signature.update(data);
            return signature.verify(sign);
        } catch (SignatureException e) {
            LOGGER.error("verify failed.", e);
            throw ErrorsDiscriptor.FailureCipherVerify.e(e);
        }

    }

    private void initSign(Signature signature, byte[] key) throws SuperException {
        // A new KeyFactory is built per call, so an unknown asymmetricAlgorithm only surfaces at
        // the first sign or verify, not in the constructor.
        KeyFactory factory = createKeyFactory(asymmetricAlgorithm);
        PrivateKey priKey;

        try {
            priKey = RSAKeyUtil.parsePrivateKey(factory, key);
        } catch (InvalidKeySpecException e) {
            LOGGER.error("invalid key spec to generate private key.", asymmetricAlgorithm);
            throw ErrorsDiscriptor.InvalidCipherKey.e(e);
        }

        try {
            signature.initSign(priKey);
        } catch (InvalidKeyException e) {
            LOGGER.error("invalid cipher key.", e);
            throw ErrorsDiscriptor.InvalidCipherKey.e(e);
        }
    }

    private void initVerify(Signature signature, byte[] key) throws SuperException {
        KeyFactory factory = createKeyFactory(asymmetricAlgorithm);
        PublicKey pubKey;

        try {
            pubKey = RSAKeyUtil.parsePublicKey(factory, key);
        } catch (InvalidKeySpecException e) {
            LOGGER.error("invalid key spec to generate pubilc key.", asymmetricAlgorithm);
            throw ErrorsDiscriptor.InvalidCipherKey.e();
        }

        try {
            signature.initVerify(pubKey);
        } catch (InvalidKeyException e) {
            LOGGER.error("invalid cipher key.", e);
            throw ErrorsDiscriptor.InvalidCipherKey.e(e);
        }
    }

    private KeyFactory createKeyFactory(String asymmetricAlgorithm) throws SuperException {

        KeyFactory factory;
        try {
            factory = KeyFactory.getInstance(asymmetricAlgorithm);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("invalid cipher algorithm to create key factory. alg:{}", asymmetricAlgorithm);
            throw ErrorsDiscriptor.InvalidCipherAlgorithm.e();
        }

        return factory;
    }

    private Signature createSignature(String algorithmFully) throws SuperException {

        try {
            return Signature.getInstance(algorithmFully);
        } catch (Exception e) {
            LOGGER.error("create sitnature failed. algorithm:{}", algorithmFully);
            LOGGER.error("exception:", e);
            throw ErrorsDiscriptor.InvalidCipherAlgorithm.e(e);
        }
    }
}
