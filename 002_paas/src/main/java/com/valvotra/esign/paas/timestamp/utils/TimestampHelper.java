/*
 * Decides whether a timestamp was taken over a given signature value. It recomputes the digest
 * with the algorithm the token names and compares the result with the token's message imprint, and
 * it accepts either a bare token or a full TSA response.
 */
package com.valvotra.esign.paas.timestamp.utils;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

import java.util.Arrays;

/**
 * 时间戳辅助
 */
public class TimestampHelper {

    /**
     * 时间戳是否盖在该签名值上：时间戳令牌的摘要等于签名值的摘要
     * @param signatureValue 签名值
     * @param timestampValue 时间戳令牌(ContentInfo)或时间戳响应(DER)
     */
    public static boolean matchSignatures(byte[] signatureValue, byte[] timestampValue) throws Exception {
        ASN1Sequence seq = ASN1Sequence.getInstance(timestampValue);
        // A ContentInfo starts with its content-type OID, while a TimeStampResp starts with a
        // PKIStatusInfo sequence, so the type of the first element tells the two apart.
        TimeStampToken token = seq.getObjectAt(0) instanceof ASN1ObjectIdentifier
                ? new TimeStampToken(ContentInfo.getInstance(seq))
                : new TimeStampResponse(timestampValue).getTimeStampToken();
        // The hash algorithm is read from the token itself, so a SHA-256 or an SM3 timestamp is
        // each rechecked with its own digest.
        DigestCalculator calculator = new JcaDigestCalculatorProviderBuilder().setProvider(new BouncyCastleProvider())
                .build().get(token.getTimeStampInfo().getHashAlgorithm());
        // The raw signature bytes are hashed here, so the match holds only if the TSA was sent the
        // hash of the signature value.
        calculator.getOutputStream().write(signatureValue);
        return Arrays.equals(calculator.getDigest(), token.getTimeStampInfo().getMessageImprintDigest());
    }
}
