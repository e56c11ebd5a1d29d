/*
 * Encrypts and decrypts byte arrays with a JCA Cipher under an RSA key. The input is split into
 * chunks that each fit one RSA operation, and the per-chunk results are joined in order. The
 * constructor fixes the transformation and init(Key) stores the key. Every encrypt or decrypt call
 * re-initialises the same Cipher in the needed mode before looping, so init(Key) has to come
 * first. A CipherProgress receives the running byte count after each chunk; the overloads without
 * one pass a DefaultCipherProgress.
 */
package com.valvotra.esign.paas.esign.utils.security.cipher.impl.cipher.rsa;

import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.security.cipher.CipherProgress;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.DefaultCipherProgress;
import com.valvotra.esign.paas.esign.utils.security.cipher.impl.ICipherProvider;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.interfaces.RSAKey;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RSA加解密<br>
 * 注意：由于RSA加密解密时有长度限制，故需要分片<br>
 *
 */

public class RSACipherProvider  implements ICipherProvider {

    /**
     * Set only by init(Key). It must also implement RSAKey, because the chunk size is read from
     * its modulus.
     */
    private Key key;

    private Cipher cipher;

    private final static Logger LOGGER = LoggerFactory.getLogger(RSACipherProvider.class);

    public RSACipherProvider(String algorithmFully) throws SuperException {
        cipher = createCipher(algorithmFully);
    }

    @Override
    public ICipherProvider init(Key key) throws SuperException {
        this.key = key;
        return this;
    }

    @Override
    public ICipherProvider init(byte[] key) throws SuperException {

        return this;
    }

    @Override
    public byte[] encrypt(byte[] data) throws SuperException {
        return encrypt(data, new DefaultCipherProgress());
    }

    @Override
    public byte[] decrypt(byte[] data) throws SuperException {
        return decrypt(data, new DefaultCipherProgress());
    }

    @Override
    public byte[] encrypt(byte[] data, CipherProgress process) throws SuperException {

        // The cast to RSAKey below sits outside the try, so a non-RSA key fails with
        // ClassCastException instead of a SuperException.
        initCipher(cipher, true);

        // 数据块
        RSAKey rsa = (RSAKey) key;
        // Eleven bytes are kept back for PKCS#1 v1.5 padding overhead, so a 2048-bit modulus gives
        // 256 - 11 = 245 plaintext bytes per chunk.
        int blockSize = getBlock(rsa) - 11;

        int offset = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {

            while (offset < data.length) {
                // Full chunks are taken until the tail. For example, 500 bytes with a 245 limit
                // run as 245, 245 and 10, giving three 256-byte ciphertext blocks (768 bytes) and
                // progress calls at 245, 490 and 500. Empty data skips the loop and returns an
                // empty array.
                int step = data.length - offset > blockSize ? blockSize : data.length - offset;
                bos.write(cipher.doFinal(data, offset, step));
                offset += step;
                process.progress(data.length, offset);
            }

            return bos.toByteArray();
        } catch (Exception e) {
            LOGGER.error("encyprt failed.", e);
            throw ErrorsDiscriptor.FailureCipherEncryption.e(e);
        }
    }

    @Override
    public byte[] decrypt(byte[] data, CipherProgress process) throws SuperException {

        initCipher(cipher, false);

        RSAKey rsa = (RSAKey) key;
        // There is no padding allowance here, because ciphertext is read in whole modulus-sized
        // blocks. For example, 768 bytes under a 2048-bit key split into three 256-byte pieces.
        int blockSize = getBlock(rsa);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int offset = 0;
        try {
            while (offset < data.length) {
                int step = data.length - offset > blockSize ? blockSize : data.length - offset;
                bos.write(cipher.doFinal(data, offset, step));
                offset += step;
                process.progress(data.length, offset);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            LOGGER.error("decrypt failed.", e);
            throw ErrorsDiscriptor.FailureCipherEncryption.e(e);
        }
    }

    private int getBlock(RSAKey rsa) {
        // Key size in bytes comes from the modulus bit length, e.g. 2048 / 8 = 256. Integer
        // division drops any leftover bits.
        return rsa.getModulus().bitLength() / 8;
    }

    private void initCipher(Cipher cipher, boolean encrypt) throws SuperException {

        int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        try {
            cipher.init(mode, key);
        } catch (InvalidKeyException e) {
            LOGGER.error("init cipher failed.", e);
            throw ErrorsDiscriptor.InvalidCipherKey.e(e);
        }
    }

    private Cipher createCipher(String algorithmFully) throws SuperException {

        try {
            return Cipher.getInstance(algorithmFully);
        } catch (Exception e) {
            LOGGER.error("create ciphter failed. algorithm:{}", algorithmFully);
            LOGGER.error("exception:", e);
            throw ErrorsDiscriptor.InvalidCipherAlgorithm.e(e);
        }
    }

}
