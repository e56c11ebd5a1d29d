/*
 * Turns a digest algorithm OID string into a name. It prefers the matching
 * TimestampDigestAlgorithms constant name and otherwise asks BouncyCastle's name finder.
 */
package com.valvotra.esign.paas.timestamp.utils;

import com.valvotra.tgpdfsign.enums.TimestampDigestAlgorithms;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;

/**
 * 算法工具
 */
public class AlgorithmUtils {

    /**
     * 摘要算法OID转为算法名(SHA256、SM3、SHA1，其余按BouncyCastle的名称)，未知的OID原样返回
     */
    public static String getAlgorithmName(String oid) {
        // A malformed OID string makes the ASN1ObjectIdentifier constructor throw
        // IllegalArgumentException before any lookup.
        ASN1ObjectIdentifier id = new ASN1ObjectIdentifier(oid);
        for (TimestampDigestAlgorithms algorithm : TimestampDigestAlgorithms.values()) {
            // Each constant's digest name is resolved to its OID and compared with the input. A
            // match returns the enum's own name rather than BouncyCastle's spelling.
            if (id.equals(new DefaultDigestAlgorithmIdentifierFinder().find(algorithm.getDigest()).getAlgorithm())) {
                return algorithm.name();
            }
        }
        return new DefaultAlgorithmNameFinder().getAlgorithmName(id);
    }
}
