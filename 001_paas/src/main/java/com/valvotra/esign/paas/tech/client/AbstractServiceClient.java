package com.valvotra.esign.paas.tech.client;

import com.valvotra.esign.paas.sdk.bean.HttpConnectionConfig;
import com.valvotra.esign.paas.sdk.bean.ProjectConfig;
import com.valvotra.esign.paas.sdk.bean.SignatureConfig;
import com.valvotra.esign.paas.tech.client.context.ClientContext;
import com.valvotra.esign.paas.tech.service.AccountService;
import com.valvotra.esign.paas.tech.service.impl.AccountServiceImpl;

/**
 * One initialised SDK client: the HTTP side (PaasHttpClient, reached through
 * HiddenOperationDelegator) and the per-client state (ClientContext with the interface URLs).
 */
public class AbstractServiceClient {

  private final PaasHttpClient httpClient;

  private final ClientContext context;

  public AbstractServiceClient(ProjectConfig projectConfig, HttpConnectionConfig connectionConfig,
      SignatureConfig signatureConfig) {
    this.httpClient = new PaasHttpClient(projectConfig, connectionConfig, signatureConfig);
    this.context = new ClientContext(projectConfig, signatureConfig);
  }

  public ClientContext getContext() {
    return context;
  }

  /**
   * The account service bound to this client.
   */
  public AccountService accountService() {
    return new AccountServiceImpl(this);
  }

  PaasHttpClient getHttpClient() {
    return httpClient;
  }

  /**
   * True when the SDK classes are loaded from a web application's WEB-INF.
   */
  public boolean isWar() {
    try {
      String location = AbstractServiceClient.class.getProtectionDomain().getCodeSource().getLocation().toString();
      return location.contains("/WEB-INF/");
    } catch (RuntimeException e) {
      return false;
    }
  }

  public void shutdown() {
    httpClient.shutdown();
  }
}
