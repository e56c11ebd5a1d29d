/*
 * Requests RFC 3161 timestamps over a precomputed digest and verifies the responses that come
 * back. An instance fixes the TSA address and proxy settings used by getTimeStampResponse, which
 * builds a request with a random nonce, posts it, checks that the reply matches and returns its
 * DER bytes. The static verify needs no instance and takes such DER bytes. It checks the token's
 * signature with the certificate embedded in the token, then compares the imprint with a fresh
 * hash of the original content.
 */
package com.valvotra.esign.paas.timestamp.utils;

import com.valvotra.tgpdfsign.enums.TimestampDigestAlgorithms;
import com.valvotra.tgtext.util.SignatureTimeUtil;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TSPValidationException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collection;

/**
 * RFC 3161 时间戳客户端(HTTP 交换由 SignatureTimeUtil.post 完成)
 */
public class TsaClient {

    /**
     * Every request from this instance is posted to this single address.
     */
    private final String tsaUrl;

    /**
     * The proxy settings are passed unchanged to SignatureTimeUtil.post on each request.
     */
    private final String proxyIp;

    private final int proxyPort;

    private final String proxyUsername;

    private final String proxyPassword;

    public TsaClient(String tsaUrl, String proxyIp, int proxyPort, String proxyUsername, String proxyPassword) {
        this.tsaUrl = tsaUrl;
        this.proxyIp = proxyIp;
        this.proxyPort = proxyPort;
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
    }

    /**
     * 按摘要请求时间戳
     * @param digest 原文摘要
     * @param digestAlgorithm 摘要算法
     * @return 时间戳响应(DER)
     */
    public byte[] getTimeStampResponse(byte[] digest, TimestampDigestAlgorithms digestAlgorithm) throws IOException, TSPException {
        // Resolves the enum's digest name to the OID placed in the request. The digest bytes must
        // already have been computed with that same algorithm.
        ASN1ObjectIdentifier digestOid = new DefaultDigestAlgorithmIdentifierFinder().find(digestAlgorithm.getDigest()).getAlgorithm();
        TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
        // Asks the TSA to embed its certificate, which verify later needs in order to find the
        // signer certificate inside the token.
        generator.setCertReq(true);
        // A random 64-bit nonce ties the reply to this request, and validate checks that the nonce
        // comes back unchanged.
        TimeStampRequest request = generator.generate(digestOid, digest, BigInteger.valueOf(new SecureRandom().nextLong()));

        // The reply body must be a DER TimeStampResp; anything else makes this constructor throw
        // TSPException or IOException.
        TimeStampResponse response = new TimeStampResponse(SignatureTimeUtil.post(tsaUrl, request.getEncoded(), null, null,
                proxyIp, proxyPort, proxyUsername, proxyPassword, 0));
        //校验响应与请求是否对应(nonce、摘要)
        response.validate(request);
        // validate accepts a rejection status that has no token. A missing token is therefore
        // checked separately and raised with the TSA's status and text.
        if (response.getTimeStampToken() == null) {
            throw new TSPException("tsa status " + response.getStatus() + ": " + response.getStatusString());
        }
        // Returns the whole DER response rather than the token alone, which is the form the static
        // verify parses.
        return response.getEncoded();
    }

    /**
     * 验证时间戳：签名由时间戳证书做出，且摘要与原文一致
     * @param bytes 原文
     * @param timestamp 时间戳响应(DER)
     */
    public static boolean verify(byte[] bytes, byte[] timestamp) throws Exception {
        // timestamp must be a full response, because a bare token does not parse as a
        // TimeStampResp here.
        TimeStampToken token = new TimeStampResponse(timestamp).getTimeStampToken();
        // Keeps only the certificates whose issuer and serial match the token's signer id. If none
        // match, next throws NoSuchElementException.
        Collection<X509CertificateHolder> certs = token.getCertificates().getMatches(token.getSID());
        X509CertificateHolder cert = certs.iterator().next();
        try {
            // BouncyCastle raises TSPValidationException when the signature or signer-certificate
            // checks fail, and that case gives false; other exceptions propagate to the caller.
            token.validate(new JcaSimpleSignerInfoVerifierBuilder().setProvider(new BouncyCastleProvider()).build(cert));
        } catch (TSPValidationException e) {
            return false;
        }
        // Hashes the original bytes with the token's own algorithm. For example, a SHA-256 token
        // yields a 32-byte digest that is compared byte for byte with the imprint.
        DigestCalculator calculator = new JcaDigestCalculatorProviderBuilder().setProvider(new BouncyCastleProvider())
                .build().get(token.getTimeStampInfo().getHashAlgorithm());
        calculator.getOutputStream().write(bytes);
        return Arrays.equals(calculator.getDigest(), token.getTimeStampInfo().getMessageImprintDigest());
    }
}
