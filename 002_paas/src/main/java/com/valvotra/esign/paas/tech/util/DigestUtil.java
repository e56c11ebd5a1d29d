package com.valvotra.esign.paas.tech.util;

import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * 摘要工具
 */
public final class DigestUtil {

    private DigestUtil() {
    }

    /**
     * SHA-256 of the bytes, Base64-encoded.
     */
    public static String sha256Digest(byte[] data) throws SuperException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return Base64.getEncoder().encodeToString(md.digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw ErrorsDiscriptor.InternalService.e(e);
        }
    }
}
