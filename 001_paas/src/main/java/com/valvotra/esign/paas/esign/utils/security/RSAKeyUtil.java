package com.valvotra.esign.paas.esign.utils.security;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA key parsing: PKCS#8 private keys and X.509 public keys.
 */
public final class RSAKeyUtil {
    private RSAKeyUtil() {}

    /**
     * Drops PEM armour lines and all white space, leaving the Base64 body.
     */
    public static String preParseRsaKey(String key) {
        if (null == key) {
            return null;
        }
        return key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
    }

    public static PrivateKey parsePrivateKey(KeyFactory factory, byte[] key) throws InvalidKeySpecException {
        return factory.generatePrivate(new PKCS8EncodedKeySpec(key));
    }

    public static PublicKey parsePublicKey(KeyFactory factory, byte[] key) throws InvalidKeySpecException {
        return factory.generatePublic(new X509EncodedKeySpec(key));
    }
}
