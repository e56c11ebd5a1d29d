/*
 * The stand-in's evidence records, for tests: paasCreateEvi records the uploaded file's key, its
 * SHA-256 and the time; paasQueryEvi answers from that record. Files come from AuthStandIn's file
 * system. Not part of the SDK.
 */
package stub;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stub.AccountStandIn.required;

public class EviStandIn {

    /** evidence id -> record */
    private static final Map<String, JsonObject> EVIDENCE = new ConcurrentHashMap<>();

    public static void register(StandInServer s) {
        s.json("paasCreateEvi", (req, q) -> {
            String fileId = required(req, "fileId");
            byte[] file = AuthStandIn.uploaded(fileId);
            if (file == null) {
                throw new StandInServer.Fail(1437001, "文件未上传: " + fileId);
            }
            JsonObject record = new JsonObject();
            String evId = UUID.randomUUID().toString().replace("-", "");
            record.addProperty("evId", evId);
            record.addProperty("fileId", fileId);
            record.addProperty("fileHash", HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(file)));
            record.addProperty("createTime", System.currentTimeMillis());
            EVIDENCE.put(evId, record);
            JsonObject out = new JsonObject();
            out.addProperty("evId", evId);
            return out;
        });
        s.json("paasQueryEvi", (req, q) -> {
            JsonObject record = EVIDENCE.get(required(req, "evId"));
            if (record == null) {
                throw new StandInServer.Fail(1437404, "存证不存在");
            }
            return record.deepCopy();
        });
    }
}
