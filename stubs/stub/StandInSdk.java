/*
 * Test and example support for the stand-in e-sign open API server; not part of the SDK.
 */
package stub;

import com.valvotra.esign.paas.sdk.bean.HttpConnectionConfig;
import com.valvotra.esign.paas.sdk.bean.ProjectConfig;
import com.valvotra.esign.paas.tech.bean.result.Result;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.ServiceClientManager;
import com.valvotra.esign.paas.tech.service.impl.EsignsdkServiceImpl;

/**
 * Test and example support, not part of the SDK: one stand-in server per process and the SDK
 * initialised against it once (init succeeds only once per process), through the SDK's own
 * EsignsdkServiceImpl.init.
 */
public final class StandInSdk {

    public static final String PROJECT_ID = "standin-project";
    public static final String SECRET = "standin-secret";

    private static StandInServer server;

    private StandInSdk() {
    }

    /** The shared stand-in, started on first use. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(PROJECT_ID, SECRET);
        }
        return server;
    }

    /** The SDK's default client, initialised against the shared stand-in on first use. */
    public static synchronized AbstractServiceClient client() {
        if (ServiceClientManager.getDefault() == null) {
            Result r = new EsignsdkServiceImpl().init(projectConfig(SECRET), connectionConfig(), null);
            if (r.getErrCode() != 0) {
                throw new IllegalStateException("init against the stand-in failed: " + r.getErrCode() + " " + r.getMsg());
            }
        }
        return ServiceClientManager.getDefault();
    }

    /** The shared stand-in's project with this secret. */
    public static ProjectConfig projectConfig(String secret) {
        ProjectConfig p = new ProjectConfig();
        p.setProjectId(PROJECT_ID);
        p.setProjectSecret(secret);
        p.setItsmApiUrl(server().urlListAddress());
        return p;
    }

    /** Plain HTTP, as the stand-in speaks. */
    public static HttpConnectionConfig connectionConfig() {
        HttpConnectionConfig c = new HttpConnectionConfig();
        c.setHttpType("HTTP");
        return c;
    }
}
