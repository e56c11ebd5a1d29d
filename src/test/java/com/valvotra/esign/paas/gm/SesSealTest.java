package com.valvotra.esign.paas.gm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvotra.esign.paas.Sm2SignUtil;
import com.valvotra.esign.paas.TestCerts;
import com.valvotra.esign.paas.gm.cert.SealCertList;
import com.valvotra.esign.paas.gm.exception.SealVerifyException;
import com.valvotra.esign.paas.gm.seal.SealHeader;
import com.valvotra.esign.paas.gm.seal.SealInfo;
import com.valvotra.esign.paas.gm.seal.SealPicture;
import com.valvotra.esign.paas.gm.seal.SealProperty;
import com.valvotra.esign.paas.gm.seal.SesSeal;
import com.valvotra.esign.paas.gm.signature.SesSignature;
import com.valvotra.esign.paas.gm.signature.TbsSign;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** GB/T 38540 seal: built and signed as TemplateSealServiceImpl does, encoded, parsed back and verified. */
class SesSealTest {

    private static final String NAME = "测试印章";

    private static KeyPair signerKeys;
    private static byte[] signerCert;
    private static KeyPair platformKeys;
    private static byte[] platformCert;
    private static Date end;

    @BeforeAll
    static void keys() throws Exception {
        Date start = new Date(System.currentTimeMillis() / 1000 * 1000);
        end = new Date(start.getTime() + 30 * TestCerts.DAY);
        signerKeys = TestCerts.sm2KeyPair();
        signerCert = TestCerts.selfSigned(signerKeys, "CN=Signer", BigInteger.ONE, start, end);
        platformKeys = TestCerts.sm2KeyPair();
        platformCert = TestCerts.selfSigned(platformKeys, "CN=Platform", BigInteger.TEN, start, end);
    }

    /** The seal as createGbPersonalSeal builds it, with the platform signing the hash of its seal info. */
    private static byte[] makeSeal() throws Exception {
        Date now = new Date();
        SealInfo info = new SealInfo(new SealHeader("ES", 4, "valvotra"), "es_acc1",
                new SealProperty(1, NAME, 1, new SealCertList(new byte[][] {signerCert}, null, 1), now, now, end),
                new SealPicture("png", new byte[] {1, 2, 3, 4}, 25, 25), null);
        String hash = Sm2SignUtil.buildSignHash(info.toASN1Primitive().getEncoded(), platformCert);
        String signResult = Base64.getEncoder().encodeToString(TestCerts.signHash(platformKeys, hash));
        return new SesSeal(info, platformCert, signResult).toASN1Primitive().getEncoded();
    }

    @Test
    void sealParsesBackAndVerifies() throws Exception {
        SesSeal seal = SesSeal.parse(makeSeal());

        assertTrue(seal.verify());
        assertEquals(NAME, seal.getSealInfo().getProperty().getName().getString());
        assertEquals(end, seal.getSealInfo().getProperty().getValidEnd().getDate());
        assertArrayEquals(signerCert, seal.getSealInfo().getProperty().getCertList().getCerts()[0].getOctets());
        assertArrayEquals(platformCert, seal.getCert().getOctets());
        assertEquals("ES", seal.getSealInfo().getHeader().getEigenValue());
        assertEquals(4, seal.getSealInfo().getHeader().getVersion());
    }

    @Test
    void changedSealInfoFailsVerify() throws Exception {
        byte[] encoded = makeSeal();
        byte[] name = NAME.getBytes(StandardCharsets.UTF_8);
        int at = new String(encoded, StandardCharsets.ISO_8859_1).indexOf(new String(name, StandardCharsets.ISO_8859_1));
        encoded[at + name.length - 1] ^= 1;

        SesSeal seal = SesSeal.parse(encoded);

        assertThrows(SealVerifyException.class, seal::verify);
    }

    /** The signer signs the DER of TBS_Sign; after encoding and parsing, those bytes still verify. */
    @Test
    void signatureRoundTripKeepsSignedBytes() throws Exception {
        byte[] dataHash = new byte[32];
        TbsSign tbs = GmSignUtil.createSignature(SesSeal.parse(makeSeal()), dataHash);
        byte[] sig = Sm2SignUtil.sign(((BCECPrivateKey) signerKeys.getPrivate()).getD().toByteArray(), tbs.getEncoded());
        byte[] encoded = GmSignUtil.packageSignature(tbs, signerCert, sig, Base64.getEncoder().encodeToString(new byte[] {9, 9})).getEncoded();

        SesSignature parsed = SesSignature.getInstance(encoded);

        assertTrue(Sm2SignUtil.verify(parsed.getCert().getOctets(), parsed.getToSign().toASN1Primitive().getEncoded(),
                parsed.getSignature().getOctets()));
        assertArrayEquals(dataHash, parsed.getToSign().getDataHash().getBytes());
        assertEquals(NAME, parsed.getToSign().getSeSeal().getSealInfo().getProperty().getName().getString());
    }
}
