/*
 * The stand-in time-stamping authority used by tests: an RFC 3161 TSA on the stand-in server
 * (path /tsa). It answers application/timestamp-query requests with BouncyCastle's TSP generator,
 * signing with its own RSA key and a self-made certificate (extended key usage timeStamping), at
 * the real time and over the hash the request carries. Not part of the SDK.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class TsaStandIn implements HttpHandler {

    /** The stand-in TSA's own policy. */
    private static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("1.2.3.4.1");

    private final AtomicLong serial = new AtomicLong();

    private final TimeStampResponseGenerator generator;

    public TsaStandIn() {
        try {
            Provider bc = new BouncyCastleProvider();
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            KeyPair kp = kpg.generateKeyPair();
            X500Name name = new X500Name("CN=Stand-in TSA,O=Stand-in");
            long now = System.currentTimeMillis();
            // The certificate is self-signed, with the same name as issuer and subject, over a
            // fresh RSA key made for each instance, so its tokens chain to no outside root, unlike
            // a public TSA, whose certificate a CA issues.
            X509CertificateHolder cert = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86400000L),
                    new Date(now + 365L * 86400000L), name, kp.getPublic())
                    .addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping))
                    .build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(bc).build(kp.getPrivate()));
            TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
                    new JcaSimpleSignerInfoGeneratorBuilder().setProvider(bc).build("SHA256withRSA", kp.getPrivate(), cert),
                    new JcaDigestCalculatorProviderBuilder().setProvider(bc).build().get(
                            new org.bouncycastle.asn1.x509.AlgorithmIdentifier(TSPAlgorithms.SHA1)), POLICY);
            tokens.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
            generator = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in TSA setup failed", e);
        }
    }

    public static void register(StandInServer s) {
        s.raw("/tsa", new TsaStandIn());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] reply;
        try {
            TimeStampRequest request = new TimeStampRequest(ex.getRequestBody().readAllBytes());
            TimeStampResponse response;
            // one signer for all requests: the server's threads take turns
            synchronized (generator) {
                // Serial numbers start again at 1 for each new instance, where RFC 3161 asks a TSA
                // for a serial number unique across all the tokens it issues.
                response = generator.generate(request, BigInteger.valueOf(serial.incrementAndGet()), new Date());
            }
            reply = response.getEncoded();
        } catch (IOException | TSPException | RuntimeException e) {
            status = 400;
            reply = String.valueOf(e.getMessage()).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/timestamp-reply" : "text/plain");
        ex.sendResponseHeaders(status, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }
}
