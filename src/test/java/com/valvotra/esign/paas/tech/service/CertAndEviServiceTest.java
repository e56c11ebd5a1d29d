/*
 * Exercises certificate download and evidence recording through service implementations that run
 * on the StandInSdk client. The certificate test registers a person account first, asks
 * CertServiceImpl for that account's certificate URL, fetches it with plain URL streaming and
 * checks the parsed X.509 subject. An unknown account must give a nonzero error code and no URL.
 * The evidence test stores a small byte array, reads the record back by its id and compares its
 * SHA-256 hex digest, then queries an id that was never created.
 */
package com.valvotra.esign.paas.tech.service;

import com.valvotra.esign.paas.tech.bean.request.CertificateFileUrlByAccountIdParam;
import com.valvotra.esign.paas.tech.bean.request.CreateEviParam;
import com.valvotra.esign.paas.tech.bean.request.PersonParam;
import com.valvotra.esign.paas.tech.bean.result.CertificateFileUrlByAccountIdResult;
import com.valvotra.esign.paas.tech.bean.result.CreateEviResult;
import com.valvotra.esign.paas.tech.bean.result.QueryEviResult;
import com.valvotra.esign.paas.tech.enums.IdNoTypeEnum;
import com.valvotra.esign.paas.tech.service.impl.CertServiceImpl;
import com.valvotra.esign.paas.tech.service.impl.EviServiceImpl;
import org.junit.jupiter.api.Test;
import stub.StandInSdk;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HexFormat;

import static org.junit.jupiter.api.Assertions.*;

/** Certificate download URL and evidence, against the stand-in. */
class CertAndEviServiceTest {

    @Test
    void certificateUrlDownloadsTheAccountsCertificate() throws Exception {
        PersonParam person = new PersonParam();
        person.setName("证书用户");
        person.setIdNo("330106199202024710");
        person.setIdNoType(IdNoTypeEnum.MAINLAND);
        // The account has to exist before the certificate call, because the subject check below
        // looks for both the name and this returned id.
        String accountId = StandInSdk.client().accountService().addAccount(person).getAccountId();

        CertificateFileUrlByAccountIdParam param = new CertificateFileUrlByAccountIdParam();
        param.setAccountId(accountId);
        CertificateFileUrlByAccountIdResult r = new CertServiceImpl(StandInSdk.client()).certificateFileUrl(param);
        assertEquals(0, r.getErrCode(), r.getMsg());

        X509Certificate cert;
        try (InputStream in = new URL(r.getFileDownloadUrl()).openStream()) {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        String subject = cert.getSubjectX500Principal().getName();
        // getName renders the subject in RFC 2253 form, so the common name shows as "CN=" followed
        // by the account name; the account id only has to appear somewhere in the subject string.
        assertTrue(subject.contains("CN=证书用户") && subject.contains(accountId), subject);
    }

    @Test
    void unknownAccountGetsNoCertificateUrl() {
        CertificateFileUrlByAccountIdParam param = new CertificateFileUrlByAccountIdParam();
        param.setAccountId("no-such-account");
        CertificateFileUrlByAccountIdResult r = new CertServiceImpl(StandInSdk.client()).certificateFileUrl(param);
        assertNotEquals(0, r.getErrCode());
        assertNull(r.getFileDownloadUrl());
    }

    @Test
    void evidenceIsRecordedAndQueried() throws Exception {
        // Called only for its side effect: EviServiceImpl takes no client, so the shared client
        // must be initialised before the service is used.
        StandInSdk.client();
        EviService evi = new EviServiceImpl();
        byte[] file = "%PDF-1.4 evidence".getBytes(StandardCharsets.US_ASCII);
        CreateEviParam param = new CreateEviParam();
        param.setStreamFile(file);
        param.setFileName("evidence");
        CreateEviResult created = evi.createEvi(param);
        assertEquals(0, created.getErrCode(), created.getMsg());

        QueryEviResult record = evi.queryEviResult(created.getEvId());
        assertEquals(0, record.getErrCode(), record.getMsg());
        assertEquals(created.getEvId(), record.getEvId());
        assertNotNull(record.getFileId());
        // HexFormat.of() emits lowercase hex, so the service must report the lowercase SHA-256 of
        // exactly the bytes passed in.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(file)), record.getFileHash());
        assertTrue(record.getCreateTime() > 0);

        QueryEviResult unknown = evi.queryEviResult("no-such-evidence");
        assertNotEquals(0, unknown.getErrCode());
        assertNull(unknown.getEvId());
    }
}
