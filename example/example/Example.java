/*
 * Starts a StandInServer in this process with a project id and secret, points the SDK's
 * ProjectConfig at that server, and runs init over plain HTTP. If init succeeds, it reads the TSA
 * address and the add-account URL from the default client's context. The server is stopped in a
 * finally block, so it stops even when init fails or a call throws.
 */
package example;

import com.valvotra.esign.paas.sdk.bean.HttpConnectionConfig;
import com.valvotra.esign.paas.sdk.bean.ProjectConfig;
import com.valvotra.esign.paas.tech.bean.result.Result;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.ServiceClientManager;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;
import com.valvotra.esign.paas.tech.service.impl.EsignsdkServiceImpl;

import stub.StandInServer;

/**
 * The SDK's example: starts the stand-in open API server (stubs/) in this process, initialises
 * the SDK against it and prints what came back.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // The id and secret given to the server are the same pair set on ProjectConfig below. Keep
        // both pairs in step when changing either one.
        StandInServer server = StandInServer.start("example-project", "example-secret");
        try {
            ProjectConfig project = new ProjectConfig();
            project.setProjectId("example-project");
            project.setProjectSecret("example-secret");
            // This list address is the only server URL this method sets, so the TSA and
            // add-account addresses printed later come from the client context and not from this
            // config.
            project.setItsmApiUrl(server.urlListAddress());
            HttpConnectionConfig http = new HttpConnectionConfig();
            http.setHttpType("HTTP");

            Result init = new EsignsdkServiceImpl().init(project, http, null);
            System.out.println("init: errCode=" + init.getErrCode() + " msg=" + init.getMsg());
            // Returning here still runs the finally block, so the server stops after a failed
            // init. No default client is fetched, so there is nothing to shut down.
            if (!init.success()) {
                return;
            }
            AbstractServiceClient client = ServiceClientManager.getDefault();
            System.out.println("TSA address: " + client.getContext().getTsaUrl());
            System.out.println("add-account address: "
                + client.getContext().createModel(InterfaceKey.ADD_ACCOUNT).getUrl());
            // The client is shut down before the finally block stops the server it talks to.
            client.shutdown();
        } finally {
            server.stop();
        }
    }
}
