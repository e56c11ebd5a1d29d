/*
 * The stand-in's authorisations and file system, for tests: paasCreateAuth, paasCreateLegalAuth,
 * paasCancelAuth, paasQueryAuthDetail, paasGetSignUrl, paasUploadAuthFile,
 * paasQueryEffectiveAuthInfo, and paasGetFileSystemUrl with its upload path /files/<key> (PUT,
 * Content-MD5 checked against the announced MD5 and the bytes). Everything lives in memory;
 * uploaded files are reachable through AuthStandIn.uploaded(key). Not part of the SDK.
 */
package stub;

import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stub.AccountStandIn.required;
import static stub.AccountStandIn.str;

public class AuthStandIn {

    /** Auth status: created and waiting, in effect, cancelled. */
    static final int PENDING = 0;
    static final int EFFECTIVE = 1;
    static final int CANCELLED = 2;

    private static final int ONLINE = 1;
    private static final int TO_PERSON = 2;
    private static final int ORGANIZE_AUTH = 1;
    private static final int LEGAL_AUTH = 2;

    /** file key -> announced {md5, fileName} */
    private static final Map<String, String[]> ANNOUNCED = new ConcurrentHashMap<>();
    /** file key -> uploaded bytes */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** auth id -> auth record */
    private static final Map<String, JsonObject> AUTHS = new ConcurrentHashMap<>();

    /** The bytes uploaded under this file key, or null. */
    public static byte[] uploaded(String fileKey) {
        return fileKey == null ? null : FILES.get(fileKey);
    }

    public static void register(StandInServer s) {
        s.json("paasGetFileSystemUrl", (req, q) -> {
            String md5 = required(req, "md5");
            String fileName = required(req, "fileName");
            String key = UUID.randomUUID().toString().replace("-", "");
            ANNOUNCED.put(key, new String[] {md5, fileName});
            JsonObject out = new JsonObject();
            out.addProperty("fileKey", key);
            out.addProperty("url", s.baseUrl() + "/files/" + key);
            return out;
        });
        s.raw("/files/", ex -> {
            String key = ex.getRequestURI().getPath().substring("/files/".length());
            byte[] body = ex.getRequestBody().readAllBytes();
            String[] announced = ANNOUNCED.get(key);
            String header = ex.getRequestHeaders().getFirst("Content-MD5");
            int status;
            String msg;
            try {
                String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body));
                if (!"PUT".equals(ex.getRequestMethod())) {
                    status = 405;
                    msg = "PUT only";
                } else if (announced == null) {
                    status = 404;
                    msg = "unknown file key";
                } else if (!md5.equals(header) || !md5.equals(announced[0])) {
                    status = 400;
                    msg = "Content-MD5 mismatch";
                } else {
                    FILES.put(key, body);
                    status = 200;
                    msg = "ok";
                }
            } catch (Exception e) {
                status = 500;
                msg = String.valueOf(e);
            }
            byte[] reply = msg.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        });

        s.json("paasCreateAuth", (req, q) -> {
            JsonObject auth = newAuth(req);
            auth.addProperty("authorizerType", ORGANIZE_AUTH);
            if (auth.get("authMethod").getAsInt() == ONLINE) {
                // the notice goes by the contact type: 1 a mobile number, 2 an email address
                boolean mobile = required(req, "contact").matches("1[3-9]\\d{9}");
                if (Integer.parseInt(required(req, "contactType")) != (mobile ? 1 : 2)) {
                    throw new StandInServer.Fail(1436006, "contactType与contact不符");
                }
            }
            return created(auth);
        });
        s.json("paasCreateLegalAuth", (req, q) -> {
            JsonObject auth = newAuth(req);
            auth.addProperty("authorizerType", LEGAL_AUTH);
            JsonObject legal;
            if (req.has("encrypt") && !req.get("encrypt").isJsonNull() && req.get("encrypt").getAsBoolean()) {
                try {
                    legal = AccountStandIn.decrypt(required(req, "encryptData"), s.secret());
                } catch (StandInServer.Fail f) {
                    throw f;
                } catch (Exception e) {
                    throw new StandInServer.Fail(1435003, "解密失败");
                }
            } else if (req.has("account") && req.get("account").isJsonObject()) {
                legal = req.getAsJsonObject("account");
            } else {
                throw new StandInServer.Fail(1435002, "参数错误: account不能为空");
            }
            required(legal, "name");
            required(legal, "idNo");
            required(legal, "idNoType");
            auth.add("legal", legal.deepCopy());
            return created(auth);
        });
        s.json("paasCancelAuth", (req, q) -> {
            JsonObject auth = auth(str(req, "authId"));
            if (auth.get("status").getAsInt() == CANCELLED) {
                throw new StandInServer.Fail(1436003, "授权已撤销");
            }
            auth.addProperty("status", CANCELLED);
            return new JsonObject();
        });
        s.json("paasQueryAuthDetail", (req, q) -> detail(auth(str(req, "authId"))));
        s.json("paasGetSignUrl", (req, q) -> {
            JsonObject auth = auth(str(req, "authId"));
            if (auth.get("status").getAsInt() == CANCELLED) {
                throw new StandInServer.Fail(1436003, "授权已撤销");
            }
            JsonObject out = new JsonObject();
            out.addProperty("url", s.baseUrl() + "/authflow/" + auth.get("authId").getAsString()
                    + "?clientType=" + str(req, "clientType"));
            return out;
        });
        s.json("paasUploadAuthFile", (req, q) -> {
            JsonObject auth = auth(str(req, "authId"));
            String fileId = required(req, "fileId");
            if (uploaded(fileId) == null) {
                throw new StandInServer.Fail(1436004, "文件未上传: " + fileId);
            }
            if (auth.get("status").getAsInt() == CANCELLED) {
                throw new StandInServer.Fail(1436003, "授权已撤销");
            }
            auth.addProperty("fileId", fileId);
            auth.addProperty("status", EFFECTIVE);
            return new JsonObject();
        });
        s.json("paasQueryEffectiveAuthInfo", (req, q) -> {
            JsonObject p = req.deepCopy();
            q.forEach(p::addProperty);
            String organizeIdNo = required(p, "organizeIdNo");
            int organizeIdNoType = Integer.parseInt(required(p, "organizeIdNoType"));
            int authType = Integer.parseInt(required(p, "authType"));
            int authorizerType = Integer.parseInt(required(p, "authorizerType"));
            AccountStandIn.Account organ = AccountStandIn.find(organizeIdNo, organizeIdNoType, AccountStandIn.ORGAN);
            if (organ != null) {
                for (JsonObject auth : AUTHS.values()) {
                    if (auth.get("status").getAsInt() != EFFECTIVE || !organ.id.equals(str(auth, "organizeId"))
                            || auth.get("authType").getAsInt() != authType
                            || auth.get("authorizerType").getAsInt() != authorizerType) {
                        continue;
                    }
                    if (authType == TO_PERSON && !required(p, "personId").equals(str(auth, "personId"))) {
                        continue;
                    }
                    if (authorizerType == LEGAL_AUTH) {
                        JsonObject legal = auth.getAsJsonObject("legal");
                        if (!required(p, "legalIdNo").equals(str(legal, "idNo"))
                                || !required(p, "legalIdNoType").equals(str(legal, "idNoType"))) {
                            continue;
                        }
                    }
                    return detail(auth);
                }
            }
            throw new StandInServer.Fail(1436005, "未找到有效授权");
        });
    }

    /** The record shared by both creates; the organisation (and the person for AUTH_TO_PERSON) must exist. */
    private static JsonObject newAuth(JsonObject req) throws StandInServer.Fail {
        AccountStandIn.Account organ = AccountStandIn.require(required(req, "organizeId"));
        if (organ.type() != AccountStandIn.ORGAN) {
            throw new StandInServer.Fail(1436001, "organizeId不是企业账号");
        }
        int authType = Integer.parseInt(required(req, "authType"));
        if (authType == TO_PERSON) {
            AccountStandIn.Account person = AccountStandIn.require(required(req, "personId"));
            if (person.type() != AccountStandIn.PERSON) {
                throw new StandInServer.Fail(1436002, "personId不是个人账号");
            }
        }
        if (str(req, "transactorAccountId") != null) {
            AccountStandIn.require(str(req, "transactorAccountId"));
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("authId", UUID.randomUUID().toString().replace("-", ""));
        auth.addProperty("organizeId", organ.id);
        auth.addProperty("personId", str(req, "personId"));
        auth.addProperty("authType", authType);
        auth.addProperty("authMethod", Integer.parseInt(required(req, "authMethod")));
        auth.addProperty("status", PENDING);
        return auth;
    }

    private static JsonObject created(JsonObject auth) {
        AUTHS.put(auth.get("authId").getAsString(), auth);
        JsonObject out = new JsonObject();
        out.addProperty("authId", auth.get("authId").getAsString());
        return out;
    }

    private static JsonObject auth(String authId) throws StandInServer.Fail {
        JsonObject auth = authId == null ? null : AUTHS.get(authId);
        if (auth == null) {
            throw new StandInServer.Fail(1436404, "授权不存在: " + authId);
        }
        return auth;
    }

    private static JsonObject detail(JsonObject auth) {
        JsonObject out = auth.deepCopy();
        out.remove("legal");
        return out;
    }
}
