package com.valvotra.esign.paas.timestamp.utils;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;

/**
 * 算法工具
 */
public class AlgorithmUtils {

    /**
     * 算法OID转为算法名(如 SHA256、SM3)，未知的OID原样返回
     */
    public static String getAlgorithmName(String oid) {
        return new DefaultAlgorithmNameFinder().getAlgorithmName(new ASN1ObjectIdentifier(oid));
    }
}
