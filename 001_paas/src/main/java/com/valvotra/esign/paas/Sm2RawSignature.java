package com.valvotra.esign.paas;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.util.Arrays;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valvotra.esign.paas.ec.CodecUtil;
import com.valvotra.esign.paas.ec.SignatureValues;
import com.valvotra.esign.paas.ec.Sm2PrivateKey;
import com.valvotra.esign.paas.ec.Sm2PublicKey;

/**
 * SM2 raw signature provider that computes the signature values on Sm2Curve and encodes them as a DER sequence (r, s).
 */
public final class Sm2RawSignature extends SignatureSpi {

    private static final Logger LOGGER = LoggerFactory.getLogger(Sm2RawSignature.class);

    /**
     * 用于校验签名的参数。
     */
    private Sm2PublicKey verifyKey;
    /**
     * 用于签名的参数。
     */
    private Sm2PrivateKey signKey;

    private byte[] data;
    private int off;
    private int len;

    /**
     * Creates a new <CODE>Sm2RawSignature</CODE> object.
     */
    public Sm2RawSignature() {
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
        if (!( publicKey instanceof Sm2PublicKey )) {
            throw new InvalidKeyException("Supplied key is not a EsECPublicKey instance");
        }
        reset();
        verifyKey = (Sm2PublicKey) publicKey;
    }

    /**
     * Initialise the signature instance for signing
     *
     * @param privateKey private key to sign with
     * @throws InvalidKeyException if the provider does not understand the key
     */
    @Override
    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        if (!( privateKey instanceof Sm2PrivateKey )) {
            throw new InvalidKeyException("Supplied key is not a EsECPrivateKey instance");
        }
        reset();
        signKey = (Sm2PrivateKey) privateKey;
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
            Sm2Curve curve = new Sm2Curve();
            SignatureValues sigval = new SignatureValues();

            BigInteger d = new BigInteger(signKey.getEncoded());
            ECPoint p = curve.basePoint.multiply(d);

            curve.sign(this.data, d, p, sigval);

            ASN1Integer R = new ASN1Integer(sigval.r);
            ASN1Integer S = new ASN1Integer(sigval.s);

            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(R);
            v.add(S);

            return new DERSequence(v).getEncoded();
        } catch ( Throwable t ) {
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
            Sm2Curve curve = new Sm2Curve();
            Map<String, byte[]> signMap = Sm2SignUtil.decodeSignature(sigBytes);
            SignatureValues sigval = new SignatureValues();
            String r = CodecUtil.toHexString(signMap.get("R"));
            String s = CodecUtil.toHexString(signMap.get("S"));
            sigval.r = new BigInteger(r, 16);
            sigval.s = new BigInteger(s, 16);
            curve.computeSignatureValue(data, this.verifyKey.getRaw(), sigval.r, sigval.s, sigval);
            return sigval.r.equals(sigval.computedR);
        } catch ( Throwable t ) {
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
