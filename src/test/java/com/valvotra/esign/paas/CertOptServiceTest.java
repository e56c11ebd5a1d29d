/*
 * Builds a self-signed certificate with TestCerts and hands its Base64 DER to the service from
 * CertOptServiceHolder. It then checks each field of the returned CertInfo, once for an RSA key
 * and once for an SM2 key. A further case checks that three bytes that are no certificate give
 * null rather than an exception.
 */
package com.valvotra.esign.paas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valvotra.esign.paas.service.CertOptServiceHolder;
import com.valvotra.esign.paas.tech.bean.bean.CertInfo;

import java.math.BigInteger;
import java.security.KeyPair;
import java.util.Base64;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** Certificate info through CertOptServiceHolder, for an RSA and an SM2 certificate. */
class CertOptServiceTest {

    private void check(KeyPair kp, String algorithm) throws Exception {
        // X.509 validity times hold whole seconds, so the milliseconds are cut off first;
        // otherwise assertEquals on the start time would fail. For example, 1700000000123 becomes
        // 1700000000000, then one day is taken off.
        Date from = new Date(System.currentTimeMillis() / 1000 * 1000 - TestCerts.DAY);
        Date to = new Date(from.getTime() + 365 * TestCerts.DAY);
        // The certificate is self-signed with one DN, so the issuer's CN and e-mail assertions
        // below expect the subject's values. The serial is given in hex.
        byte[] der = TestCerts.selfSigned(kp, "CN=Test Signer,O=Valvotra,C=CN,E=signer@valvotra.cn", new BigInteger("1a2b3c", 16), from, to);

        CertInfo info = CertOptServiceHolder.getCertOptService().getCertInfo(Base64.getEncoder().encodeToString(der));

        assertEquals("Test Signer", info.getSubject_cn());
        assertEquals("Test Signer", info.getIssue_cn());
        assertEquals("Valvotra", info.getSubject_o());
        assertEquals("signer@valvotra.cn", info.getSubject_email());
        assertEquals("signer@valvotra.cn", info.getIssue_email());
        // The serial must come back as lowercase hex without a prefix, the same text that was
        // parsed with radix 16 above.
        assertEquals("1a2b3c", info.getSerialNumber());
        assertEquals(from, info.getStartTime());
        assertEquals(to, info.getEndTime());
        // The expected name follows the key type: "RSA" for the RSA pair and "SM2" for the EC pair
        // on the SM2 curve.
        assertEquals(algorithm, info.getAlgorithm());
    }

    @Test
    void readsRsaCertificate() throws Exception {
        check(TestCerts.rsaKeyPair(), "RSA");
    }

    @Test
    void readsSm2Certificate() throws Exception {
        check(TestCerts.sm2KeyPair(), "SM2");
    }

    @Test
    void notACertificateGivesNull() {
        // Three bytes are not valid DER for a certificate; the service is expected to return null
        // for them and not throw.
        assertNull(CertOptServiceHolder.getCertOptService().getCertInfo(Base64.getEncoder().encodeToString(new byte[] {1, 2, 3})));
    }
}
