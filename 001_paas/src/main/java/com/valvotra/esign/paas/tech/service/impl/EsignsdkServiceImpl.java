/*
 * Runs one guarded start-up sequence under a class-wide lock. It first checks for an existing
 * default client, then builds a new client and uses that client's network settings to fetch the
 * URL lists. It picks the HTTP or HTTPS list, applies it to the client's context and only then
 * publishes the client. Each early exit in the try block shuts the unused client down before
 * returning a failed Result.
 */
package com.valvotra.esign.paas.tech.service.impl;

import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.httpclient.ProjectAccesser;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.ProjectUrlsRpc;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean.InterfaceUrl;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean.InterfaceUrlsOutput;
import com.valvotra.esign.paas.sdk.bean.HttpConnectionConfig;
import com.valvotra.esign.paas.sdk.bean.ProjectConfig;
import com.valvotra.esign.paas.sdk.bean.SignatureConfig;
import com.valvotra.esign.paas.tech.bean.result.Result;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;
import com.valvotra.esign.paas.tech.client.ServiceClientManager;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.service.EsignsdkService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the client, loads the project's interface URLs from the address in ProjectConfig and
 * registers the client as the default. Only one init per process succeeds; a failed init
 * registers nothing.
 */
public class EsignsdkServiceImpl implements EsignsdkService {

    private static final Logger log = LoggerFactory.getLogger(EsignsdkServiceImpl.class);

    @Override
    public Result init(ProjectConfig projectConfig, HttpConnectionConfig httpConfig, SignatureConfig signatureConfig) {
        // Locking on the class object makes the getDefault check and the registerDefault call one
        // step for concurrent calls of this method, so two inits cannot both see no default
        // client.
        synchronized (EsignsdkServiceImpl.class) {
            AbstractServiceClient current = ServiceClientManager.getDefault();
            if (current != null) {
                // The error carries the project id of the client already registered, not the one
                // passed in now.
                return ResultUtil.failed(ErrorCode.REPEATED_INIT_ERROR.e(
                    current.getContext().getProjectConfig().getProjectId()), Result.class);
            }
            AbstractServiceClient client = new AbstractServiceClient(projectConfig, httpConfig, signatureConfig);
            try {
                // A null httpConfig gives a null httpType, which is passed on to the refresh call
                // and decides the list choice below.
                String httpType = httpConfig == null ? null : httpConfig.getHttpType();
                // The URL list is asked for with the project secret in the body, whatever the
                // request signing.
                InterfaceUrlsOutput output = ProjectUrlsRpc.refresh(projectConfig.getItsmApiUrl(),
                    HiddenOperationDelegator.networkConfig(client),
                    new ProjectAccesser(projectConfig.getProjectId(), projectConfig.getProjectSecret()), httpType);
                // Only a case-insensitive "HTTP" selects the HTTP list: "http" picks getHttpUrls,
                // while null, "HTTPS" or any other value picks getHttpsUrls.
                List<InterfaceUrl> urls = "HTTP".equalsIgnoreCase(httpType) ? output.getHttpUrls() : output.getHttpsUrls();
                if (urls == null || urls.isEmpty()) {
                    // The client was never registered, so it is shut down here to release it
                    // before the failed Result is returned.
                    client.shutdown();
                    // An empty list means the project may use no interface.
                    return ResultUtil.failed(ErrorsDiscriptor.ForbiddenProjectAccess, Result.class);
                }
                // URLs are applied before registration, so any caller that obtains the default
                // client finds it already configured.
                client.getContext().applyUrls(urls);
            } catch (SuperException e) {
                log.error("init failed: {}", e.getMessage());
                client.shutdown();
                return ResultUtil.failed(e, Result.class);
            }
            // Registration is reached only on the success path, after the URLs were applied.
            ServiceClientManager.registerDefault(client);
            return new Result();
        }
    }
}
