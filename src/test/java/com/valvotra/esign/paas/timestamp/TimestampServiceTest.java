package com.valvotra.esign.paas.timestamp;

import com.valvotra.esign.paas.timestamp.exception.ErrorCode;
import com.valvotra.esign.paas.timestamp.exception.TimestampException;
import com.valvotra.esign.paas.timestamp.model.bean.TimestampInfo;
import com.valvotra.esign.paas.timestamp.model.bean.TimestampResult;
import com.valvotra.esign.paas.timestamp.service.TimestampService;
import com.valvotra.esign.paas.timestamp.service.TimestampServiceFactory;
import com.valvotra.tgpdfsign.enums.TimestampDigestAlgorithms;
import com.valvotra.esign.paas.TestCerts;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stub.StandInSdk;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.*;

/** Timestamps from the stand-in's TSA through TimestampServiceFactory.getInstance(). */
class TimestampServiceTest {

    private static String tsaUrl;
    private final TimestampService service = TimestampServiceFactory.getInstance();
    /**
     * The text mixes Chinese and ASCII, so the timestamped content is multi-byte UTF-8.
     */
    private final byte[] bytes = "合同原文 contract text".getBytes(StandardCharsets.UTF_8);

    /** The TSA address as the SDK has it: from the stand-in's URL list, after init. */
    @BeforeAll
    static void init() throws Exception {
        tsaUrl = StandInSdk.client().getContext().getTsaUrl();
    }

    @Test
    void getReadBackAndVerify() throws Exception {
        // One second of slack on each side allows for clock granularity around the request.
        long before = System.currentTimeMillis() - 1000;
        // An empty backup list means only the given TSA is tried; the response comes back as
        // Base64 text.
        String resp = service.get(bytes, tsaUrl, Collections.emptyList(), TimestampDigestAlgorithms.SHA256);
        // The bare token is taken from the response; getTimestampDetail accepts either form, as
        // the later checks show.
        String token = service.getTimestampToken(resp);

        TimestampInfo info = service.getTimestampDetail(resp).getData();
        assertTrue(info.getGenTime() >= before && info.getGenTime() <= System.currentTimeMillis() + 1000);
        assertEquals("SHA256", info.getHashAlg());
        // The message imprint is the Base64 SHA-256 of the content, which matches the requested
        // digest.
        assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes)),
                info.getMessageImprint());
        assertFalse(info.getCertBase64().isEmpty());
        // issuer and name are looked up under the blanked DN keys: they stay empty
        assertEquals("", info.getIssuer());
        assertEquals("", info.getName());
        assertEquals(info.getGenTime(), service.getTimestampFromToken(token).getData().getGenTime());
        assertEquals(info.getMessageImprint(), service.getTimestampDetail(token).getData().getMessageImprint());

        // Verification recomputes the imprint from the given bytes, so other content gives false
        // rather than an error.
        assertTrue(service.verifyTimestamp(bytes, resp).getData());
        assertFalse(service.verifyTimestamp("other".getBytes(StandardCharsets.UTF_8), resp).getData());
    }

    @Test
    void unreachableTsaFallsBackToBackup() throws Exception {
        String closed;
        // Binding port 0 on loopback takes a free port, and closing the socket leaves that port
        // closed, so the URL refuses connections.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = "http://127.0.0.1:" + s.getLocalPort() + "/tsa";
        }
        // With no backups, an unreachable TSA yields null instead of an exception.
        assertNull(service.get(bytes, closed, Collections.emptyList(), TimestampDigestAlgorithms.SM3));
        String resp = service.get(bytes, closed, Collections.singletonList(tsaUrl), TimestampDigestAlgorithms.SM3);
        assertEquals("SM3", service.getTimestampDetail(resp).getData().getHashAlg());
        assertTrue(service.verifyTimestamp(bytes, resp).getData());
    }

    @Test
    void blankOidMethodsFail() throws Exception {
        String resp = service.get(bytes, tsaUrl, Collections.emptyList(), TimestampDigestAlgorithms.SHA256);
        // getTimestamp builds its attribute under the blanked OID
        assertThrows(TimestampException.class, () -> service.getTimestamp(resp));

        // a PKCS#7 whose signer carries the token as signatureTimeStampToken: the lookup under the blank OID fails
        CMSSignedData cms = new CMSSignedData(Base64.getDecoder().decode(service.getTimestampToken(resp)));
        // Takes the token's only signer to carry the timestamp.
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        // The whole token CMS becomes the signer's only unsigned attribute.
        signer = SignerInformation.replaceUnsignedAttributes(signer, new AttributeTable(new Attribute(
                PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, new DERSet(cms.toASN1Structure()))));
        cms = CMSSignedData.replaceSigners(cms, new SignerInformationStore(signer));
        TimestampResult<TimestampInfo> r = service.getTimestampFromPkcs7(Base64.getEncoder().encodeToString(cms.getEncoded()));
        // The lookup fails as an analysis error, and no data is returned.
        assertEquals(ErrorCode.analyzeResp.getCode(), r.getErrCode());
        assertNull(r.getData());

        // the token's own signer carries no unsigned attributes at all: no timestamp in it
        r = service.getTimestampFromPkcs7(service.getTimestampToken(resp));
        // A token with no unsigned attributes gives the TimeStampNull code rather than the
        // analysis error.
        assertEquals(ErrorCode.TimeStampNull.getCode(), r.getErrCode());
    }

    @Test
    void aRejectedResponseIsAnErrorResult() throws Exception {
        // A response with rejection status and no token.
        byte[] rejected = new TimeStampResp(new PKIStatusInfo(PKIStatus.rejection), null).getEncoded();
        TimestampResult<TimestampInfo> r = service.getTimestampDetail(Base64.getEncoder().encodeToString(rejected));
        // A status other than granted is reported as a conResp error result, not thrown.
        assertEquals(ErrorCode.conResp.getCode(), r.getErrCode());
    }

    @Test
    void aTsaNameWithACommaKeepsTheCertificateDetails() throws Exception {
        KeyPair kp = TestCerts.rsaKeyPair();
        // The backslash escapes the comma inside the CN value.
        X500Name dn = new X500Name("CN=Time\\, Stamp,O=TSA");
        // Self-signed with serial 10 and a critical timeStamping extended key usage, which
        // BouncyCastle's token generator requires of a TSA certificate.
        X509CertificateHolder cert = new JcaX509v3CertificateBuilder(dn, BigInteger.TEN, new Date(System.currentTimeMillis() - TestCerts.DAY),
                new Date(System.currentTimeMillis() + TestCerts.DAY), dn, kp.getPublic())
                .addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate()));
        TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(new JcaSimpleSignerInfoGeneratorBuilder()
                .build("SHA256withRSA", kp.getPrivate(), cert), new JcaDigestCalculatorProviderBuilder().build()
                .get(new AlgorithmIdentifier(TSPAlgorithms.SHA1)), new ASN1ObjectIdentifier("1.2.3.4.1"));
        tokens.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
        TimeStampRequestGenerator request = new TimeStampRequestGenerator();
        // Requesting the certificate puts the TSA certificate into the token, where the service
        // reads its details.
        request.setCertReq(true);
        // The 32-byte imprint matches the SHA-256 length; the token's own serial is 1.
        TimeStampResponse resp = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED).generate(
                request.generate(TSPAlgorithms.SHA256, new byte[32]), BigInteger.ONE, new Date());

        TimestampResult<TimestampInfo> r = service.getTimestampDetail(Base64.getEncoder().encodeToString(resp.getEncoded()));
        assertEquals(0, r.getErrCode(), r.getMsg());
        // The certificate serial 10 is read as hex, which gives "A"; it differs from the token
        // serial 1.
        assertEquals("A", r.getData().getSerialNumber());
    }
}
