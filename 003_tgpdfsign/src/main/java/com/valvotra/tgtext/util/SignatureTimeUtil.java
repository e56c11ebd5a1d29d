package com.valvotra.tgtext.util;

import com.itextpdf.text.pdf.security.DigestAlgorithms;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.util.Store;

/**
 * The engine's timestamp client (RFC 3161 over HTTP) and the checks on a timestamp attribute.
 */
public class SignatureTimeUtil {

    private static final String SM3_OID = "1.2.156.10197.1.401";

    /**
     * Asks the TSA at url for a token over the imprint, a digest made with digestAlg (e.g.
     * "SHA-256"). userName/password go as HTTP basic authentication when userName is set; the proxy
     * is used when proxyIp is set. timeout (ms) bounds connecting and reading. Returns the DER
     * token; a TSA error, a bad reply or a reply for another request throws.
     */
    public static byte[] getTimeStampToken(String url, byte[] imprint, String digestAlg,
            String userName, String password, String proxyIp, int proxyPort,
            String proxyUsername, String proxyPassword, int timeout)
            throws IOException, TSPException {
        String oid = "SM3".equalsIgnoreCase(digestAlg) ? SM3_OID : DigestAlgorithms.getAllowedDigests(digestAlg);
        if (null == oid) {
            throw new IOException("unknown digest algorithm: " + digestAlg);
        }
        TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
        generator.setCertReq(true);
        TimeStampRequest request = generator.generate(new ASN1ObjectIdentifier(oid), imprint,
                BigInteger.valueOf(new SecureRandom().nextLong()));
        TimeStampResponse response = new TimeStampResponse(post(url, request.getEncoded(), userName, password,
                proxyIp, proxyPort, proxyUsername, proxyPassword, timeout));
        response.validate(request);
        TimeStampToken token = response.getTimeStampToken();
        if (null == token) {
            throw new TSPException("TSA gave no token: " + response.getStatusString());
        }
        return token.getEncoded();
    }

    /**
     * Posts the DER time-stamp query to the TSA at url and returns the reply's bytes (the HTTP
     * part of getTimeStampToken, whose javadoc tells the arguments); a status other than 200 throws.
     */
    public static byte[] post(String url, byte[] requestBytes, String userName, String password,
            String proxyIp, int proxyPort, String proxyUsername, String proxyPassword, int timeout)
            throws IOException {
        Proxy proxy = Proxy.NO_PROXY;
        if (!StringUtil.isNull(proxyIp)) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyIp, proxyPort));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(proxy);
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/timestamp-query");
        if (!StringUtil.isNull(userName)) {
            conn.setRequestProperty("Authorization", "Basic " + basic(userName, password));
        }
        if (!StringUtil.isNull(proxyIp) && !StringUtil.isNull(proxyUsername)) {
            conn.setRequestProperty("Proxy-Authorization", "Basic " + basic(proxyUsername, proxyPassword));
        }
        OutputStream out = conn.getOutputStream();
        try {
            out.write(requestBytes);
        } finally {
            out.close();
        }
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("TSA answered HTTP " + conn.getResponseCode());
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                reply.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return reply.toByteArray();
    }

    private static String basic(String user, String password) {
        String pair = user + ":" + (null == password ? "" : password);
        return Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The time of the timestamp token held in the table's id-aa-timeStampToken attribute, or null
     * when there is none.
     */
    public static Date getTimestamp(AttributeTable at) throws TSPException, IOException {
        Attribute attr = at.get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
        if (null == attr || attr.getAttrValues().size() == 0) {
            return null;
        }
        try {
            TimeStampToken token = new TimeStampToken(
                    new CMSSignedData(attr.getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded()));
            return token.getTimeStampInfo().getGenTime();
        } catch (CMSException e) {
            throw new TSPException("bad timestamp token", e);
        }
    }

    /**
     * Throws PDF_SIGN_TIMESTAMP_ILLEGAL when the signer's certificate (found in certs by sid) is
     * not valid at time. A null time or a certificate not in the store is let through.
     */
    @SuppressWarnings("unchecked")
    public static void validOnTime(Store<X509CertificateHolder> certs, SignerId sid, Date time)
            throws SuperException {
        if (null == time) {
            return;
        }
        Collection<X509CertificateHolder> matches = certs.getMatches(sid);
        for (X509CertificateHolder cert : matches) {
            if (!cert.isValidOn(time)) {
                throw ErrorsDiscriptor.PDF_SIGN_TIMESTAMP_ILLEGAL.e();
            }
        }
    }
}
