/*
 * Holds the HTTP settings and credentials used to call the service. The constructor builds a
 * ProjectAccesser and derives from it a signed config with its own connection pool. It also builds
 * a plain HttpConfig with no accesser, and applyConnectionConfig gives both configs the same
 * proxy, retry and timeout settings. execute sends a model through a VersionedNetworkOperation
 * with the signed config, and shutdown releases that config's pool.
 */
package com.valvotra.esign.paas.tech.client;

import com.google.gson.JsonObject;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfig;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfigFactory;
import com.valvotra.esign.paas.esign.utils.httpclient.ProjectAccesser;
import com.valvotra.esign.paas.esign.utils.httppool.HttpPool;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.esign.utils.timeunit.TimeUnit;
import com.valvotra.esign.paas.sdk.bean.HttpConnectionConfig;
import com.valvotra.esign.paas.sdk.bean.ProjectConfig;
import com.valvotra.esign.paas.sdk.bean.SignatureConfig;
import com.valvotra.esign.paas.sdk.constants.AlgorithmType;
import com.valvotra.esign.paas.sdk.network.NetworkOperation;
import com.valvotra.esign.paas.sdk.network.NetworkOperationImpl;
import com.valvotra.esign.paas.sdk.network.RequestBuilder;

import org.apache.commons.lang.StringUtils;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;

public class PaasHttpClient {

  private static final int MAX_TIMEOUT_SECONDS = 30;

  private HttpConfig config;

  private ProjectAccesser accesser;

  private HttpConfig plainConfig;

  private NetworkOperation networkOperation = new VersionedNetworkOperation(new NetworkOperationImpl(new RequestBuilder()));

  public PaasHttpClient(ProjectConfig projectConfig, HttpConnectionConfig connectionConfig, SignatureConfig signatureConfig) {
    // The project secret is used unless a signature config with the RSA algorithm is given; in
    // that case its private key and the service public key are used instead.
    if (signatureConfig == null || signatureConfig.getAlgorithm() != AlgorithmType.RSA) {
      accesser = new ProjectAccesser(projectConfig.getProjectId(), projectConfig.getProjectSecret());
    } else {
      accesser = new ProjectAccesser(projectConfig.getProjectId(), signatureConfig.getPrivateKey(), signatureConfig.getEsignPublicKey());
    }
    config = HttpConfigFactory.create(accesser);
    config.setHttpPool(new HttpPool(200, 200));
    applyConnectionConfig(connectionConfig, config);

    plainConfig = new HttpConfig();
    applyConnectionConfig(connectionConfig, plainConfig);
  }

  /**
   * A null connection config leaves conf at its defaults. The proxy is set only when both address
   * and port are present, and proxy credentials only when username and password are both
   * non-empty.
   */
  private void applyConnectionConfig(HttpConnectionConfig connectionConfig, HttpConfig conf) {
    if (connectionConfig == null) {
      return;
    }

    String proxyIp = connectionConfig.getProxyIp();
    Integer proxyPort = connectionConfig.getProxyPort();

    if (!StringUtil.isNull(proxyIp) && proxyPort != null) {
      conf.setProxyIp(proxyIp);
      conf.setProxyPort(proxyPort);
      String username = connectionConfig.getUsername();
      String password = connectionConfig.getPassword();
      if (StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(password)) {
        conf.setAuthScope(new AuthScope(proxyIp, proxyPort));
        conf.setCredentials(new UsernamePasswordCredentials(username, password));
      }
    }
    conf.setHttpType(connectionConfig.getHttpType());
    // A null retry keeps the retry value conf already holds.
    if (connectionConfig.getRetry() != null) {
      conf.setRetry(connectionConfig.getRetry());
    }
    int timeoutConnect = connectionConfig.getTimeoutConnect();
    int timeoutRequest = connectionConfig.getTimeoutRequest();
    // Both timeouts are capped at MAX_TIMEOUT_SECONDS, so a configured 60 becomes 30 seconds while
    // 10 stays 10.
    conf.setTimeoutConnect(TimeUnit.SECOND.unit(Math.min(timeoutConnect, MAX_TIMEOUT_SECONDS)));
    conf.setTimeoutRequest(TimeUnit.SECOND.unit(Math.min(timeoutRequest, MAX_TIMEOUT_SECONDS)));
  }

  public JsonObject execute(SuperModel model) throws SuperException {
    return networkOperation.run(model, this.config);
  }

  public HttpConfig getConfig() {
    return config;
  }

  public HttpConfig getPlainConfig() {
    return plainConfig;
  }

  public ProjectAccesser getProjectAccesser() {
    return accesser;
  }

  /**
   * Only the pool of the signed config is destroyed; plainConfig is given no pool in this class.
   */
  public void shutdown() {
    HttpPool httpPool = this.config.getHttpPool();
    if (httpPool != null) {
      httpPool.destroy();
    }
  }
}
