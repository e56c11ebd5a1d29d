/*
 * Tests authorisations through AuthServiceImpl. The organisation and person accounts come from
 * StandInSdk's client, and the test expects AuthServiceImpl to see them. The main test creates an
 * online, an offline, an online legal-representative and an offline legal-representative
 * authorisation, in that order. It then uploads files to the two offline ones, queries status and
 * the flow URL, finds the effective legal authorisation by organisation and legal ID number, and
 * cancels. Other tests cover e-mail contact checks and blank ids refused with PARAM_ERROR.
 */
package com.valvotra.esign.paas.tech.service;

import com.valvotra.esign.paas.tech.bean.request.AuthEffectiveInfoParam;
import com.valvotra.esign.paas.tech.bean.request.AuthFlowSignUrlParam;
import com.valvotra.esign.paas.tech.bean.request.OfflineCreateAuthParam;
import com.valvotra.esign.paas.tech.bean.request.OfflineCreateLegalRepAuthParam;
import com.valvotra.esign.paas.tech.bean.request.OnlineCreateAuthParam;
import com.valvotra.esign.paas.tech.bean.request.OnlineCreateLegalRepAuthParam;
import com.valvotra.esign.paas.tech.bean.request.OrganizeParam;
import com.valvotra.esign.paas.tech.bean.request.PersonParam;
import com.valvotra.esign.paas.tech.bean.request.UploadAuthFileParam;
import com.valvotra.esign.paas.tech.bean.request.UploadLegalAuthFileParam;
import com.valvotra.esign.paas.tech.bean.result.AuthEffectiveInfoResult;
import com.valvotra.esign.paas.tech.bean.result.AuthInfoResult;
import com.valvotra.esign.paas.tech.bean.result.OfflineCreateAuthResult;
import com.valvotra.esign.paas.tech.bean.result.OnlineCreateAuthResult;
import com.valvotra.esign.paas.tech.bean.result.Result;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.AuthTypeEnum;
import com.valvotra.esign.paas.tech.enums.AuthorizerTypeEnum;
import com.valvotra.esign.paas.tech.enums.IdNoTypeEnum;
import com.valvotra.esign.paas.tech.enums.OrganRegTypeEnum;
import com.valvotra.esign.paas.tech.service.impl.AuthServiceImpl;
import org.junit.jupiter.api.Test;
import stub.StandInSdk;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

/** Authorisations through AuthServiceImpl (the init's client) against the stand-in. */
class AuthServiceTest {

    /**
     * ORG_CODE is both the organisation's registration code at creation and the organisation
     * number in the effective-authorisation query, so the lookup finds this organisation.
     */
    private static final String ORG_CODE = "91330100MA2AUTH51Q";
    /**
     * Both legal-representative authorisations and the effective query use this one legal ID
     * number.
     */
    private static final String LEGAL_ID_NO = "330106198802024718";

    private final AccountService accounts = StandInSdk.client().accountService();
    /**
     * The service is constructed directly rather than taken from the client, unlike accounts
     * above.
     */
    private final AuthService auths = new AuthServiceImpl();

    @Test
    void createUploadQueryAndCancel() {
        OrganizeParam organ = new OrganizeParam();
        organ.setName("授权测试有限公司");
        organ.setOrgCode(ORG_CODE);
        organ.setRegType(OrganRegTypeEnum.MERGE);
        String organizeId = accounts.addAccount(organ).getAccountId();
        PersonParam person = new PersonParam();
        person.setName("经办人");
        person.setIdNo("330106199101014713");
        person.setIdNoType(IdNoTypeEnum.MAINLAND);
        String personId = accounts.addAccount(person).getAccountId();

        OnlineCreateAuthParam online = new OnlineCreateAuthParam();
        online.setOrganizeId(organizeId);
        // The online authorisation's contact is a mobile number; the online legal one below uses
        // an e-mail address, so both contact forms are sent.
        online.setContact("13900000001");
        OnlineCreateAuthResult onlineAuth = auths.createAuth(online);
        assertEquals(0, onlineAuth.getErrCode(), onlineAuth.getMsg());

        OfflineCreateAuthParam offline = new OfflineCreateAuthParam();
        offline.setOrganizeId(organizeId);
        // AUTH_TO_PERSON names the person account created above as the one being authorised.
        offline.setAuthType(AuthTypeEnum.AUTH_TO_PERSON.getType());
        offline.setPersonId(personId);
        OfflineCreateAuthResult offlineAuth = auths.createAuthOffline(offline);
        assertEquals(0, offlineAuth.getErrCode(), offlineAuth.getMsg());

        OnlineCreateLegalRepAuthParam legalOnline = new OnlineCreateLegalRepAuthParam();
        legalOnline.setOrganizeId(organizeId);
        legalOnline.setName("法人代表");
        legalOnline.setIdNoType(IdNoTypeEnum.MAINLAND);
        legalOnline.setIdNo(LEGAL_ID_NO);
        legalOnline.setContact("legal@corp.com");
        assertEquals(0, auths.createLegalAuth(legalOnline).getErrCode());

        // encrypted account: the stand-in decrypts it with the project secret
        OfflineCreateLegalRepAuthParam legalOffline = new OfflineCreateLegalRepAuthParam();
        legalOffline.setOrganizeId(organizeId);
        legalOffline.setName("法人代表");
        legalOffline.setIdNoType(IdNoTypeEnum.MAINLAND);
        legalOffline.setIdNo(LEGAL_ID_NO);
        legalOffline.setTransactorAccountId(personId);
        legalOffline.setEncrypt(true);
        OfflineCreateAuthResult legalAuth = auths.createOfflineLegalAuth(legalOffline);
        assertEquals(0, legalAuth.getErrCode(), legalAuth.getMsg());

        UploadAuthFileParam file = new UploadAuthFileParam();
        file.setAuthId(offlineAuth.getAuthId());
        // The file is a few ASCII bytes that begin like a PDF header; the test checks only that
        // the upload is accepted.
        file.setStreamFile("%PDF-1.4 auth letter".getBytes(StandardCharsets.US_ASCII));
        Result uploaded = auths.uploadAuthFile(file);
        assertEquals(0, uploaded.getErrCode(), uploaded.getMsg());
        UploadLegalAuthFileParam legalFile = new UploadLegalAuthFileParam();
        legalFile.setAuthId(legalAuth.getAuthId());
        legalFile.setStreamFile("%PDF-1.4 legal auth letter".getBytes(StandardCharsets.US_ASCII));
        // Only the legal-representative upload sets a file name.
        legalFile.setFileName("legal");
        assertEquals(0, auths.uploadLegalAuthFile(legalFile).getErrCode());

        // The offline authorisation is queried after its file upload. It must report the
        // organisation and person it was created with, status 1, and a file id.
        AuthInfoResult info = auths.queryAuth(offlineAuth.getAuthId());
        assertEquals(organizeId, info.getOrganizeId());
        assertEquals(personId, info.getPersonId());
        assertEquals(Integer.valueOf(1), info.getStatus());
        assertNotNull(info.getFileId());

        AuthFlowSignUrlParam flow = new AuthFlowSignUrlParam();
        flow.setAuthId(onlineAuth.getAuthId());
        String url = auths.getAuthFlowUrl(flow).getUrl();
        // The flow URL is built for the online authorisation and must contain its id.
        assertTrue(url.contains(onlineAuth.getAuthId()), url);

        AuthEffectiveInfoParam effective = new AuthEffectiveInfoParam();
        effective.setOrganizeIdNo(ORG_CODE);
        effective.setOrganizeIdNoType(OrganRegTypeEnum.MERGE);
        // The query asks for a legal-representative authorisation. The offline legal one, whose
        // file was uploaded, is the id expected back; the online legal one has no file.
        effective.setAuthorizerType(AuthorizerTypeEnum.LEGAL_AUTH.getType());
        effective.setLegalIdNo(LEGAL_ID_NO);
        effective.setLegalIdNoType(IdNoTypeEnum.MAINLAND);
        AuthEffectiveInfoResult found = auths.queryEffectiveAuthInfo(effective);
        assertEquals(0, found.getErrCode(), found.getMsg());
        assertEquals(legalAuth.getAuthId(), found.getAuthId());

        // Cancelling moves the offline authorisation to status 2, and cancelling it a second time
        // must fail.
        assertEquals(0, auths.cancel(offlineAuth.getAuthId()).getErrCode());
        assertEquals(Integer.valueOf(2), auths.queryAuth(offlineAuth.getAuthId()).getStatus());
        assertNotEquals(0, auths.cancel(offlineAuth.getAuthId()).getErrCode());
    }

    /** A dot before the @, a long or hyphened domain name: ordinary e-mail contacts pass both checks. */
    @Test
    void emailContacts() {
        // Each address is run through the e-mail checks of both online parameter classes, since
        // each class has its own isEmailAddress.
        for (String mail : new String[] {"li.si@example.com", "legal@valvotra-corp.cn"}) {
            assertTrue(OnlineCreateAuthParam.isEmailAddress(mail), mail);
            assertTrue(OnlineCreateLegalRepAuthParam.isEmailAddress(mail), mail);
        }
    }

    @Test
    void blankAuthIdIsRefusedWithoutRequest() {
        // A blank and an empty id are both expected to give PARAM_ERROR, for cancel and for
        // queryAuth.
        assertEquals(ErrorCode.PARAM_ERROR.code(), auths.cancel(" ").getErrCode());
        assertEquals(ErrorCode.PARAM_ERROR.code(), auths.queryAuth("").getErrCode());
    }
}
