package com.valvotra.esign.paas;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valvotra.esign.paas.ec.Sm2PrivateKey;
import com.valvotra.esign.paas.ec.Sm2PublicKey;

/**
 * SM2 signature provider that delegates signing and verification to Sm2SignUtil.
 */
public final class Sm2Signature extends SignatureSpi {

    /** LOGGER */
    private static final Logger LOGGER = LoggerFactory.getLogger(Sm2Signature.class);

    /** 用于校验签名的参数。 */
    private Sm2PublicKey verifyKey;
    /** 用于签名的参数。 */
    private Sm2PrivateKey signKey;

    private byte[] data;
    @SuppressWarnings("unused")
    private int off;
    @SuppressWarnings("unused")
    private int len;

    /**
     * Creates a new <CODE>Sm2Signature</CODE> object.
     */
    public Sm2Signature() {
        reset();
    }

    /**
     * Initialise the signature instance for verification
     *
     * @param publicKey public key to verify with
     * @throws InvalidKeyException if the provider does not understand the key
     */
    @Override
    protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
        if ( !(publicKey instanceof Sm2PublicKey) ) {
            throw new InvalidKeyException("Supplied key is not a EsECPublicKey instance");
        }
        reset();
        this.verifyKey = (Sm2PublicKey) publicKey;
    }

    /**
     * Initialise the signature instance for signing
     *
     * @param privateKey private key to sign with
     * @throws InvalidKeyException if the provider does not understand the key
     */
    @Override
    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        if ( !(privateKey instanceof Sm2PrivateKey) ) {
            throw new InvalidKeyException("Supplied key is not a EsECPrivateKey instance");
        }
        reset();
        this.signKey = (Sm2PrivateKey) privateKey;
    }

    /**
     * Update the contents to be digested and signed or verified
     *
     * @param b byte of input to be considered
     * @throws SignatureException If processing the input fails.
     */
    @Override
    protected void engineUpdate(byte b) throws SignatureException {
        engineUpdate(new byte[] {b}, 0, 1);
    }

    /**
     * Update the contents to be digested and signed or verified
     *
     * @param b   buffers containing input to be considered
     * @param off start offset
     * @param len length
     * @throws SignatureException If processing the input fails.
     */
    @Override
    protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
        // Each update appends its range to the data held since init, sign or verify.
        byte[] held = this.data == null ? new byte[0] : this.data;
        this.data = Arrays.copyOf(held, held.length + len);
        System.arraycopy(b, off, this.data, held.length, len);
        this.off = 0;
        this.len = this.data.length;
    }

    /**
     * Generate the signature.
     *
     * @return a byte[] containing the signature
     * @throws SignatureException If signature production failed.
     */
    @Override
    protected byte[] engineSign() throws SignatureException {
        try {
            return Sm2SignUtil.sign(this.signKey.getEncoded(), this.data);
        } catch (Throwable t) {
            LOGGER.error("sm2 sign failed.", t);
            throw new SignatureException(t);
        } finally {
            this.data = null;
        }
    }

    /**
     * Signature verification.
     *
     * @param sigBytes the signature to check
     * @return true if the signature verifies, false otherwise.
     * @throws SignatureException If signature verification failed.
     */
    @Override
    protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
        try {
            return Sm2SignUtil.verify(this.verifyKey.getEncoded(), this.data, sigBytes);
        } catch (Throwable t) {
            LOGGER.error("sm2 verify failed.", t);
            throw new SignatureException(t);
        } finally {
            this.data = null;
        }
    }

    @Override
    protected void engineSetParameter(String param, Object value) throws InvalidParameterException {
    }

    @Override
    protected Object engineGetParameter(String param) throws InvalidParameterException {
        return null;
    }

    private void reset() {
        this.signKey = null;
        this.verifyKey = null;
        this.data = null;
        this.off = 0;
        this.len = 0;
    }

}
