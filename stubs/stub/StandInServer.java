/*
 * The stand-in for the e-sign open API server, used by the tests and the example; not part of the
 * SDK. Its core: the URL list, the request-signature check and the errCode/msg replies.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valvotra.esign.paas.esign.utils.httpclient.impl.HttpSignerConfig;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A stand-in for the e-sign open API server, used by the tests and the example; it is not part
 * of the SDK. It runs in-process on the JDK's HTTP server at 127.0.0.1 (settings
 * {@code standin.host}, {@code standin.port}; port 0 = a free port) and serves one project:
 * <ul>
 * <li>{@code POST /urls}: the URL list. Checks project id and secret and returns every
 * InterfaceKey mapped to its own address {@code /api/<key>} ({@code tsaServerUrl} maps to
 * {@code /tsa}).</li>
 * <li>{@code /api/<key>}: the open-API endpoints registered with {@link #json}. Each request
 * must name the project in the header HttpSignerConfig writes and, when it has a body, carry that
 * body's signature (HmacSHA256 with the secret, or SHA256withRSA checked with the key given to
 * {@link #rsaKey}).</li>
 * <li>anything mounted with {@link #raw} (uploads, the TSA, downloads).</li>
 * </ul>
 * A reply is a JSON object: {@code errCode} 0 and {@code msg}, next to the members of the
 * handler's result; a failure is a non-zero {@code errCode} and its {@code msg}. Areas add their
 * endpoints in their own class in this package with a static {@code register(StandInServer)},
 * called from {@link #registerAreas()}.
 */
public final class StandInServer {

    /** Handles one open-API call: the request body (GET: empty) and the query parameters. */
    @FunctionalInterface
    public interface JsonHandler {
        JsonObject handle(JsonObject request, Map<String, String> query) throws Exception;
    }

    /** Thrown by a handler to answer with this errCode and msg. */
    public static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        private final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public int code() {
            return code;
        }
    }

    /** errCode for a wrong project id, secret or signature. */
    public static final int ERR_ACCESS = 401;
    /** errCode for an interface the stand-in does not serve. */
    public static final int ERR_NO_INTERFACE = 404;
    /** errCode for a handler that failed unexpectedly. */
    public static final int ERR_INTERNAL = 500;

    private final String projectId;
    private final String secret;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, JsonHandler> handlers = new ConcurrentHashMap<>();
    private volatile PublicKey projectRsaKey;

    private StandInServer(String projectId, String secret) throws IOException {
        this.projectId = projectId;
        this.secret = secret;
        String host = System.getProperty("standin.host", "127.0.0.1");
        int port = Integer.getInteger("standin.port", 0);
        this.server = HttpServer.create(new InetSocketAddress(host, port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/urls", this::urlList);
        server.createContext("/api/", this::api);
    }

    public static StandInServer start(String projectId, String secret) {
        try {
            StandInServer s = new StandInServer(projectId, secret);
            s.registerAreas();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Each area's endpoints: one line per area class. */
    private void registerAreas() {
        TsaStandIn.register(this);
        AccountStandIn.register(this);
        AuthStandIn.register(this);
        EviStandIn.register(this);
        SignStandIn.register(this);
        GbSealStandIn.register(this);
        DigitalSignStandIn.register(this);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** For example http://127.0.0.1:41234 (no trailing slash). */
    public String baseUrl() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getHostString() + ":" + a.getPort();
    }

    /** The address a ProjectConfig names as its URL list. */
    public String urlListAddress() {
        return baseUrl() + "/urls";
    }

    public String secret() {
        return secret;
    }

    /** Accepts SHA256withRSA request signatures made with the key pair of this public key. */
    public void rsaKey(PublicKey projectPublicKey) {
        this.projectRsaKey = projectPublicKey;
    }

    /** Serves the open-API endpoint of this InterfaceKey key (e.g. "paasAddAccount"). */
    public void json(String interfaceKey, JsonHandler h) {
        handlers.put(interfaceKey, h);
    }

    /** Mounts a plain handler under this path (e.g. "/tsa"). */
    public void raw(String path, HttpHandler h) {
        server.createContext(path, h);
    }

    // ~ URL list

    private void urlList(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            JsonObject in = parse(ex.getRequestBody().readAllBytes());
            if (!projectId.equals(text(in, "projectId")) || !secret.equals(text(in, "projectSecret"))) {
                throw new Fail(ERR_ACCESS, "项目ID或密钥错误");
            }
            JsonArray urls = new JsonArray();
            for (InterfaceKey k : InterfaceKey.values()) {
                JsonObject u = new JsonObject();
                u.addProperty("urlKey", k.key());
                u.addProperty("urlValue", k == InterfaceKey.TSA_SERVER ? baseUrl() + "/tsa" : baseUrl() + "/api/" + k.key());
                urls.add(u);
            }
            JsonObject tsa = new JsonObject();
            tsa.addProperty("name", "stand-in");
            tsa.addProperty("url", baseUrl() + "/tsa");
            JsonArray tsas = new JsonArray();
            tsas.add(tsa);
            reply = ok(new JsonObject());
            // The stand-in speaks plain HTTP, so both lists name the same addresses.
            reply.add("urls", urls);
            reply.add("https_urls", urls.deepCopy());
            reply.add("tsaServers", tsas);
        } catch (Fail f) {
            reply = failure(f.code(), f.getMessage());
        }
        send(ex, reply);
    }

    // ~ open API

    private void api(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            String key = ex.getRequestURI().getPath().substring("/api/".length());
            byte[] body = ex.getRequestBody().readAllBytes();
            checkAccess(ex, body);
            JsonHandler h = handlers.get(key);
            if (h == null) {
                throw new Fail(ERR_NO_INTERFACE, "接口未开通: " + key);
            }
            reply = ok(h.handle(body.length == 0 ? new JsonObject() : parse(body), query(ex.getRequestURI().getRawQuery())));
        } catch (Fail f) {
            reply = failure(f.code(), f.getMessage());
        } catch (Exception e) {
            reply = failure(ERR_INTERNAL, String.valueOf(e));
        }
        send(ex, reply);
    }

    /** The project header, and for a request with a body its signature. */
    private void checkAccess(HttpExchange ex, byte[] body) throws Exception {
        if (!projectId.equals(ex.getRequestHeaders().getFirst(HttpSignerConfig.HEADER_PROJECT_ID))) {
            throw new Fail(ERR_ACCESS, "项目ID错误");
        }
        if ("GET".equals(ex.getRequestMethod())) {
            return;
        }
        String alg = ex.getRequestHeaders().getFirst(HttpSignerConfig.HEADER_ALGORITHM);
        String sign = ex.getRequestHeaders().getFirst(HttpSignerConfig.HEADER_SIGNATURE);
        if (sign == null || !verify(alg, body, Base64.getDecoder().decode(sign))) {
            throw new Fail(ERR_ACCESS, "请求签名错误");
        }
    }

    private boolean verify(String alg, byte[] body, byte[] sign) throws Exception {
        if (HttpSignerConfig.ALGORITHM_HMAC.equals(alg)) {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return MessageDigest.isEqual(mac.doFinal(body), sign);
        }
        if (HttpSignerConfig.ALGORITHM_RSA.equals(alg) && projectRsaKey != null) {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(projectRsaKey);
            s.update(body);
            return s.verify(sign);
        }
        return false;
    }

    // ~ helpers

    private static JsonObject ok(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errCode", 0);
        reply.addProperty("msg", "成功");
        if (data != null) {
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
        }
        return reply;
    }

    private static JsonObject failure(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errCode", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static JsonObject parse(byte[] body) throws Fail {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(ERR_INTERNAL, "请求不是JSON对象");
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String name = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, JsonObject reply) throws IOException {
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
