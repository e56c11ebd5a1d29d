/*
 * Builds ready-to-use JCA Signature objects for an asymmetric algorithm chosen by
 * AsymmetricAlgorithmModel. Each constant holds the JCA key algorithm name. createSignature gets a
 * KeyFactory for that name, asks SignDigestAdapter for the full signature algorithm name from the
 * digest choice, creates the Signature, and hands it to an InitKey strategy that parses the key
 * bytes and initialises it for signing or verifying. Lookup from a model goes through an
 * EnumAdapter built over this enum, with getFrom and getTo giving the pair each constant
 * contributes. Failures come back as SuperException.
 */
package com.valvotra.esign.paas.esign.utils.security.provider;

import com.valvotra.tgtext.util.Base64Util;
import com.valvotra.esign.paas.esign.utils.enumadp.EnumAdapter;
import com.valvotra.esign.paas.esign.utils.enumadp.IEnumAdapter;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.security.RSAKeyUtil;
import com.valvotra.esign.paas.esign.utils.security.model.AsymmetricAlgorithmModel;
import com.valvotra.esign.paas.esign.utils.security.model.DigestAlgorithmModel;
import com.valvotra.esign.paas.esign.utils.security.provider.impl.SignDigestAdapter;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 签章生成算法提供者<br>
 *
 */

public enum SignerProivder implements IEnumAdapter<AsymmetricAlgorithmModel, SignerProivder> {

    RSA(AsymmetricAlgorithmModel.RSA, "RSA"), DSA(AsymmetricAlgorithmModel.DSA, "DSA")
    ;

    /**
     * JCA key algorithm name, used both for KeyFactory.getInstance and as input to the signature
     * name built from the digest.
     */
    private String signAlg;
    private AsymmetricAlgorithmModel signType;

    private static final EnumAdapter<SignerProivder, AsymmetricAlgorithmModel, SignerProivder> adapter;
    private static final Logger LOGGER = LoggerFactory.getLogger(SignerProivder.class);

    static {
        adapter = new EnumAdapter<SignerProivder, AsymmetricAlgorithmModel, SignerProivder>(SignerProivder.class);
    }

    SignerProivder(AsymmetricAlgorithmModel signType, String signAlg) {
        this.signType = signType;
        this.signAlg = signAlg;
    }

    /**
     * 跟据签名类型，查找提供者
     *
     * @param type 签名类型
     * @return 提供者
     */
    public static SignerProivder from(AsymmetricAlgorithmModel type) {
        return adapter.get(type);
    }

    /**
     * 获取签名对象
     *
     * @param digestType 摘要算法
     * @param priKey     私钥（默认base64格式）
     * @return 签名对象
     * @throws SuperException
     */
    public Signature signer(DigestAlgorithmModel digestType, String priKey) throws SuperException {
        // Only Base64 decoding is applied here before the bytes go to the byte[] overload; the
        // text key gets no other preparation.
        return signer(digestType, Base64Util.decode(priKey));
    }

    /**
     * 获取签名对象<br>
     *
     * @param digestType 摘要算法
     * @param priKey     私钥
     * @return 签名对象
     * @throws SuperException
     */
    public Signature signer(DigestAlgorithmModel digestType, byte[] priKey) throws SuperException {
        // The returned Signature is already in sign mode, so callers feed it with update and
        // finish with sign.
        return createSignature(digestType, priKey, new InitPrivateKey());
    }

    /**
     * 获取验证签名对象<br>
     *
     * @param digestType 摘要算法
     * @param pubKey     公钥
     * @return 签名对象
     * @throws SuperException
     */
    public Signature verifier(DigestAlgorithmModel digestType, byte[] pubKey) throws SuperException {
        // The returned Signature is in verify mode, so callers call update and then verify with
        // the signature bytes.
        return createSignature(digestType, pubKey, new InitPublicKey());
    }

    private Signature createSignature(DigestAlgorithmModel digestType, byte[] key, InitKey init)
        throws SuperException {
        // 密钥生成工厂
        KeyFactory factory;
        try {
            // This is checked first, so an unknown key algorithm is reported before the signature
            // name is even built.
            factory = KeyFactory.getInstance(signAlg);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("no such alg. alg:{}", signAlg);
            LOGGER.error("exception:", e);
            throw ErrorsDiscriptor.InvalidCipherAlgorithm.e(e);
        }

        // 签名算法名称
        String algFully = SignDigestAdapter.from(digestType).generateSignDigestAlgDiscription(
            signAlg);

        Signature signature;
        try {
            signature = Signature.getInstance(algFully);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("no such alg. alg:{}", algFully);
            LOGGER.error("exception:", e);
            throw ErrorsDiscriptor.InvalidCipherAlgorithm.e(e);
        }

        // Key parsing happens last. The InitKey passed by the caller decides whether the key bytes
        // are read as private or public.
        init.init(factory, signature, key);

        return signature;
    }

    private class InitPrivateKey implements InitKey {

        @Override
        public void init(KeyFactory factory, Signature signature, byte[] key) throws SuperException {
            try {
                // Both key-spec and key errors map to InvalidCipherKey, so callers cannot tell a
                // malformed encoding from a key the Signature rejects.
                PrivateKey priKey = RSAKeyUtil.parsePrivateKey(factory, key);
                signature.initSign(priKey);
            } catch (InvalidKeyException e) {
                LOGGER.error("invalid key.", e);
                throw ErrorsDiscriptor.InvalidCipherKey.e(e);
            } catch (InvalidKeySpecException e) {
                LOGGER.error("invalid key.", e);
                throw ErrorsDiscriptor.InvalidCipherKey.e(e);
            }
        }
    }

    private class InitPublicKey implements InitKey {

        @Override
        public void init(KeyFactory factory, Signature signature, byte[] key) throws SuperException {
            try {
                PublicKey pubKey = RSAKeyUtil.parsePublicKey(factory, key);
                // The key is parsed with the same RSAKeyUtil helper and the KeyFactory for
                // signAlg, then bound for verification.
                signature.initVerify(pubKey);
            } catch (InvalidKeyException e) {
                LOGGER.error("invalid key.", e);
                throw ErrorsDiscriptor.InvalidCipherKey.e(e);
            } catch (InvalidKeySpecException e) {
                LOGGER.error("invalid key.", e);
                throw ErrorsDiscriptor.InvalidCipherKey.e(e);
            }
        }
    }

    /**
     * Strategy for the last step of createSignature: parse the bytes with the given factory and
     * initialise the given Signature.
     */
    private interface InitKey {
        void init(KeyFactory factory, Signature signature, byte[] key) throws SuperException;
    }

    @Override
    public AsymmetricAlgorithmModel getFrom() {
        return signType;
    }

    @Override
    public SignerProivder getTo() {
        return this;
    }
}
