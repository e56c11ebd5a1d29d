/*
 * Computes and checks HMAC tags with a JCA Mac whose algorithm is fixed in the constructor. init
 * stores the key as a SecretKeySpec labelled with that Mac's algorithm name. sign re-initialises
 * the shared Mac with it on every call and returns doFinal, and verify recomputes the tag through
 * sign.
 */
package com.valvotra.esign.paas.esign.utils.security.cipher.impl.sign.hmac;

import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.ISimSignerProvider;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HmacDigestProvider implements ISimSignerProvider {

    private Key secKey;
    private Mac mac;

    private final static Logger LOGGER = LoggerFactory.getLogger(HmacDigestProvider.class);

    public HmacDigestProvider(String algorithmFully) throws SuperException {
        this.mac = createMac(algorithmFully);
    }


    @Override
    public ISimSignerProvider init(String secKey) throws SuperException {
        // The string is turned into key bytes with the platform default charset.
        return init(secKey.getBytes());
    }

    @Override
    public ISimSignerProvider init(byte[] key) throws SuperException {

        secKey = new SecretKeySpec(key, this.mac.getAlgorithm());
        return this;
    }

    @Override
    public byte[] sign(byte[] data) throws SuperException {

        try {
            // Re-initialising here means each sign starts from a clean Mac state. init must have
            // been called first to set secKey.
            this.mac.init(secKey);
        } catch (InvalidKeyException e) {
            LOGGER.error("init mac cipher failed.", e);
            throw ErrorsDiscriptor.InvalidCipherKey.e();
        }

        // doFinal also resets the Mac, so the tag covers only this call's data.
        return this.mac.doFinal(data);
    }

    @Override
    public boolean verify(byte[] data, byte[] sign) throws SuperException {
        // The MAC is recomputed and compared in constant time, so a signature of another length is simply false.
        return MessageDigest.isEqual(sign, sign(data));
    }

    private Mac createMac(String algorithmFully) throws SuperException {

        try {
            return Mac.getInstance(algorithmFully);
        } catch (Exception e) {
            LOGGER.error("create ciphter failed. algorithm:{}", algorithmFully);
            LOGGER.error("exception:", e);
            throw ErrorsDiscriptor.InvalidCipherAlgorithm.e(e);
        }
    }


}
