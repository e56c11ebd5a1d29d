package com.valvotra.esign.paas;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvotra.esign.paas.ec.Sm2PublicKey;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Security;
import java.security.Signature;
import java.util.Date;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.junit.jupiter.api.Test;

/** SM2 with SM3(Z||M) through Sm2SignUtil, and through the "SM" provider. */
class Sm2SignUtilTest {

    private final byte[] data = "seal info".getBytes(StandardCharsets.UTF_8);

    @Test
    void signAndVerifyWithCertificate() throws Exception {
        KeyPair kp = TestCerts.sm2KeyPair();
        byte[] cert = TestCerts.selfSigned(kp, "CN=Signer", BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + TestCerts.DAY));
        byte[] sig = Sm2SignUtil.sign(((BCECPrivateKey) kp.getPrivate()).getD().toByteArray(), data);

        assertTrue(Sm2SignUtil.verify(cert, data, sig));
        assertFalse(Sm2SignUtil.verify(cert, "seal infO".getBytes(StandardCharsets.UTF_8), sig));
    }

    /** A remote signer signs only the hash from buildSignHash; the result verifies against the data. */
    @Test
    void signatureOfBuiltHashVerifiesAgainstData() throws Exception {
        KeyPair kp = TestCerts.sm2KeyPair();
        byte[] cert = TestCerts.selfSigned(kp, "CN=Platform", BigInteger.TEN, new Date(), new Date(System.currentTimeMillis() + TestCerts.DAY));

        byte[] sig = TestCerts.signHash(kp, Sm2SignUtil.buildSignHash(data, cert));

        assertTrue(Sm2SignUtil.verify(cert, data, sig));
        assertFalse(Sm2SignUtil.verify(cert, new byte[] {1}, sig));
    }

    @Test
    void smProviderVerifiesSm3WithSm2() throws Exception {
        Security.addProvider(new SmProvider());
        KeyPair kp = TestCerts.sm2KeyPair();
        byte[] sig = Sm2SignUtil.sign(((BCECPrivateKey) kp.getPrivate()).getD().toByteArray(), data);

        Signature verifier = Signature.getInstance("SM3withSM2", "SM");
        verifier.initVerify(new Sm2PublicKey(((BCECPublicKey) kp.getPublic()).getQ()));
        verifier.update(data);
        assertTrue(verifier.verify(sig));
    }
}
