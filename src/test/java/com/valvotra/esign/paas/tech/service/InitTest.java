/*
 * Tests SDK initialisation and request plumbing. Three tests use the process-wide default client
 * held by ServiceClientManager: a wrong secret must fail without registering a client, the shared
 * client must carry URLs built on the server base, and a second init must be refused. Other tests
 * start their own StandInServer, build an AbstractServiceClient directly, point its context at
 * that server with applyUrlMap, and send models through HiddenOperationDelegator to check POST
 * signing, GET query building and RSA signing. Two more check UrlBuilder's encoding and
 * ModelFactory's error for a model class with no no-argument constructor.
 */
package com.valvotra.esign.paas.tech.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.httpclient.Optional;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.UrlBuilder;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.ModelFactory;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.sdk.bean.SignatureConfig;
import com.valvotra.esign.paas.sdk.constants.AlgorithmType;
import com.valvotra.esign.paas.tech.bean.model.CancelAuthModel;
import com.valvotra.esign.paas.tech.bean.model.QueryAuthEffectiveInfoModel;
import com.valvotra.esign.paas.tech.bean.result.Result;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;
import com.valvotra.esign.paas.tech.client.ServiceClientManager;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.service.impl.EsignsdkServiceImpl;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import stub.StandInSdk;
import stub.StandInServer;

class InitTest {

    @Test
    void wrongSecretFailsAndRegistersNothing() {
        // Another test class may have initialised already: clear the default for this init only.
        AbstractServiceClient before = ServiceClientManager.getDefault();
        // While a default is registered, init is refused as a repeat. Clearing it lets the
        // wrong-secret path run, and the finally block restores the earlier client so later tests
        // still find it.
        ServiceClientManager.registerDefault(null);
        try {
            Result r = new EsignsdkServiceImpl().init(StandInSdk.projectConfig("not-the-secret"), StandInSdk.connectionConfig(), null);
            // The server's access error comes back as ExternalServiceTaken, with the server's own
            // code kept inside the message text.
            assertEquals(ErrorsDiscriptor.ExternalServiceTaken.code(), r.getErrCode());
            assertTrue(r.getMsg().contains(String.valueOf(StandInServer.ERR_ACCESS)), r.getMsg());
            assertNull(ServiceClientManager.getDefault());
        } finally {
            ServiceClientManager.registerDefault(before);
        }
    }

    @Test
    void initLoadsTheUrlList() throws Exception {
        // Makes sure the default client exists; its context URLs are built on the server's base
        // URL.
        AbstractServiceClient client = StandInSdk.client();
        String base = StandInSdk.server().baseUrl();
        assertEquals(base + "/tsa", client.getContext().getTsaUrl());
        QueryAuthEffectiveInfoModel m = client.getContext().createModel(InterfaceKey.QUERY_AUTH_EFFECTIVE_INFO);
        assertEquals(base + "/api/paasQueryEffectiveAuthInfo", m.getUrl());
    }

    @Test
    void secondInitIsRefused() {
        // Guarantees that a first init has happened, whichever test runs first.
        StandInSdk.client();
        Result r = new EsignsdkServiceImpl().init(StandInSdk.projectConfig(StandInSdk.SECRET), StandInSdk.connectionConfig(), null);
        assertEquals(ErrorCode.REPEATED_INIT_ERROR.code(), r.getErrCode());
        assertTrue(r.getMsg().contains(StandInSdk.PROJECT_ID), r.getMsg());
    }

    /**
     * On its own stand-in: a signed POST is accepted, and a GET's fields follow the version
     * parameter in the query.
     */
    @Test
    void requestsAreSignedAndGetQueryFollowsVersion() throws Exception {
        StandInServer s = StandInServer.start(StandInSdk.PROJECT_ID, StandInSdk.SECRET);
        try {
            // This handler echoes the posted JSON, so the reply has errCode 0 only when the server
            // accepted the signature, and it carries back the fields that were sent.
            s.json("paasCancelAuth", (req, q) -> req);
            // Copies every query parameter into the reply, so the test can read back exactly what
            // the GET put in its query string.
            s.json("paasQueryEffectiveAuthInfo", (req, q) -> {
                JsonObject o = new JsonObject();
                q.forEach(o::addProperty);
                return o;
            });
            com.valvotra.esign.paas.sdk.bean.ProjectConfig p = StandInSdk.projectConfig(StandInSdk.SECRET);
            AbstractServiceClient client = new AbstractServiceClient(p, StandInSdk.connectionConfig(), null);
            Map<String, String> urls = new HashMap<>();
            urls.put("paasCancelAuth", s.baseUrl() + "/api/paasCancelAuth");
            urls.put("paasQueryEffectiveAuthInfo", s.baseUrl() + "/api/paasQueryEffectiveAuthInfo");
            // A client built directly has no URL list until applyUrlMap maps each interface name
            // to this server.
            client.getContext().applyUrlMap(urls);

            CancelAuthModel cancel = client.getContext().createModel(InterfaceKey.CANCEL_AUTH);
            // The space in the id checks that the value passes through the request body unchanged.
            cancel.setAuthId("a 1");
            JsonObject posted = JsonParser.parseString(HiddenOperationDelegator.request(client, cancel)).getAsJsonObject();
            assertEquals(0, posted.get("errCode").getAsInt(), posted.toString());
            assertEquals("a 1", posted.get("authId").getAsString());

            QueryAuthEffectiveInfoModel query = client.getContext().createModel(InterfaceKey.QUERY_AUTH_EFFECTIVE_INFO);
            query.setOrganizeIdNo("91&x");
            query.setAuthType(2);
            JsonObject got = JsonParser.parseString(HiddenOperationDelegator.request(client, query)).getAsJsonObject();
            assertEquals(0, got.get("errCode").getAsInt(), got.toString());
            // The handler returns query values as strings, so the numeric authType 2 reads back as
            // "2", and "91&x" coming back whole shows the ampersand was encoded rather than
            // splitting the parameter.
            assertTrue(got.get("version").getAsString().endsWith("paas-sdk-3.1.4"), got.toString());
            assertEquals("91&x", got.get("organizeIdNo").getAsString());
            assertEquals("2", got.get("authType").getAsString());
            client.shutdown();
        } finally {
            s.stop();
        }
    }

    /**
     * A query parameter counts for has, and query and GET body values are URL-encoded.
     */
    @Test
    void urlBuilderEncodesQueryValues() {
        SuperModel m = new SuperModel("k", Method.Get, Optional.QUERY);
        m.addParamOptional("q", "a&b=c #d");
        m.addBodyParam("b", "1&2");
        assertTrue(m.has("q"));
        // Example: "a&b=c #d" becomes a%26b%3Dc+%23d, with & to %26, = to %3D, space to + and # to
        // %23. For this GET model the body parameter follows as a second query parameter.
        assertEquals("http://h/x?q=a%26b%3Dc+%23d&b=1%262", new UrlBuilder("http://h/x", m).build());
    }

    @Test
    void modelWithoutNoArgConstructorFailsWithItsError() {
        // ModelFactory creates models through a no-argument constructor, so a class that lacks one
        // must fail with SuperException.
        assertThrows(SuperException.class, new ModelFactory(NoDefaultModel.class)::createModel);
    }

    /**
     * Its only constructor takes a key, which is what makes ModelFactory fail above.
     */
    static class NoDefaultModel extends SuperModel {
        NoDefaultModel(String key) {
            super(key, Method.Post);
        }
    }

    /**
     * On its own stand-in: a request signed with SignatureConfig's RSA key is accepted, one signed
     * with another key refused.
     */
    @Test
    void rsaSignedRequestsNeedTheProjectKey() throws Exception {
        StandInServer s = StandInServer.start(StandInSdk.PROJECT_ID, StandInSdk.SECRET);
        try {
            s.json("paasCancelAuth", (req, q) -> req);
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            KeyPair project = g.generateKeyPair();
            // The server checks RSA signatures against this public key, so only the matching
            // private key passes.
            s.rsaKey(project.getPublic());
            assertEquals(0, cancelSignedWith(s, project));
            // A freshly generated key pair signs the same request, and the server refuses it with
            // ERR_ACCESS.
            assertEquals(StandInServer.ERR_ACCESS, cancelSignedWith(s, g.generateKeyPair()));
        } finally {
            s.stop();
        }
    }

    /**
     * Builds a short-lived client that signs with the given private key, sends one cancel-auth
     * request, returns the server's errCode and shuts the client down in every case.
     */
    private static int cancelSignedWith(StandInServer s, KeyPair keys) throws Exception {
        SignatureConfig rsa = new SignatureConfig();
        rsa.setAlgorithm(AlgorithmType.RSA);
        // getEncoded on an RSA private key yields its PKCS#8 DER form, which is passed on as
        // Base64.
        rsa.setPrivateKey(Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
        AbstractServiceClient client = new AbstractServiceClient(StandInSdk.projectConfig(StandInSdk.SECRET), StandInSdk.connectionConfig(), rsa);
        try {
            client.getContext().applyUrlMap(Collections.singletonMap("paasCancelAuth", s.baseUrl() + "/api/paasCancelAuth"));
            CancelAuthModel cancel = client.getContext().createModel(InterfaceKey.CANCEL_AUTH);
            cancel.setAuthId("a1");
            return JsonParser.parseString(HiddenOperationDelegator.request(client, cancel)).getAsJsonObject().get("errCode").getAsInt();
        } finally {
            client.shutdown();
        }
    }
}
