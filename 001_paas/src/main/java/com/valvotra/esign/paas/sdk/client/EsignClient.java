/*
 * Builds a configured client for the signing API. The constructor picks credentials, creates a
 * pooled primary HTTP configuration bound to them, and creates a secondary configuration that
 * carries only the connection options. Requests go through execute, which always uses the primary
 * configuration; the secondary one is only exposed through its getter. shutdown releases the
 * primary pool, and nothing here recreates it.
 */
package com.valvotra.esign.paas.sdk.client;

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
import com.valvotra.esign.paas.sdk.network.RequestBuilder;
import com.valvotra.esign.paas.sdk.network.NetworkOperationImpl;

import org.apache.commons.lang.StringUtils;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * Esign API 客户端
 *
 */
public class EsignClient {

    /**
     * 超时时间单位：秒
     */
    private static final int MAX_TIMEOUT_SECONDS = 30;

    /**
     * 网络请求操作
     */
    private NetworkOperation networkOperation;

    /**
     * 接口调用连接池配置
     */
  
  private HttpConfig config;
  
  /**
   * Gets the same proxy, retry and timeout settings as config, but no pool and no project
   * credentials.
   */
  private HttpConfig secondaryConfig;
  
  private ProjectAccesser projectAccesser;

    /**
     * 构造方法
     */
  public EsignClient(ProjectConfig projectConfig,
                     HttpConnectionConfig httpConnectionConfig,
                     SignatureConfig signatureConfig) {
    this.networkOperation = new NetworkOperationImpl(new RequestBuilder());

    // RSA keys are used only when a signature config is given and names RSA. Otherwise, including
    // when the signature config is null, the project secret is used. projectConfig itself must not
    // be null in either branch.
    if ( signatureConfig != null && signatureConfig.getAlgorithm() == AlgorithmType.RSA) {
      this.projectAccesser = new ProjectAccesser(projectConfig.getProjectId(),
          signatureConfig.getPrivateKey(),
          signatureConfig.getEsignPublicKey());
    } else {
      this.projectAccesser = new ProjectAccesser(projectConfig.getProjectId(),
                                                 projectConfig.getProjectSecret());
    }

        // 连接池配置
    config = HttpConfigFactory.create(this.projectAccesser);

        // 连接池配置
        HttpPool httpPool = new HttpPool(200, 200);
        // The pool is attached to the primary config only; the secondary config is never given one
        // here.
        config.setHttpPool(httpPool);

        applyConnectionConfig(httpConnectionConfig, config);
    this.secondaryConfig = new HttpConfig();

        applyConnectionConfig(httpConnectionConfig, this.secondaryConfig);
    }

    /**
     * 应用连接配置
     */
    private void applyConnectionConfig(HttpConnectionConfig httpConnectionConfig, HttpConfig httpConfig) {
        /*
         * 连接配置
         */
        if (httpConnectionConfig == null) {
            // With no connection settings, both configs keep whatever values they were created
            // with.
            return;
        }

        String proxyIp = httpConnectionConfig.getProxyIp();
        Integer proxyPort = httpConnectionConfig.getProxyPort();
        // The proxy applies only when both address and port are present. Credentials additionally
        // need a non-empty username and password, and are scoped to that proxy host and port.
        if (!StringUtil.isNull(proxyIp) && proxyPort != null) {
            httpConfig.setProxyIp(proxyIp);
            httpConfig.setProxyPort(proxyPort);

            String username = httpConnectionConfig.getUsername();
            String password = httpConnectionConfig.getPassword();
            if (StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(password)) {
                AuthScope authscope = new AuthScope(proxyIp, proxyPort);
                httpConfig.setAuthScope(authscope);

                Credentials credentials = new UsernamePasswordCredentials(username, password);
                httpConfig.setCredentials(credentials);
            }
        }

        // Copied whenever settings are given, even if unset there, unlike retry, which keeps its
        // existing value when null.
        httpConfig.setHttpType(httpConnectionConfig.getHttpType());

        if (httpConnectionConfig.getRetry() != null) {
            httpConfig.setRetry(httpConnectionConfig.getRetry());
        }

        int timeoutConn = httpConnectionConfig.getTimeoutConnect();
        int timeoutConnReq = httpConnectionConfig.getTimeoutRequest();

        // Caps each timeout at 30 seconds before conversion: a requested 45 becomes 30, while 10
        // stays 10. Values below the cap are not otherwise checked.
        int timeoutConnectSeconds = Math.min(timeoutConn, MAX_TIMEOUT_SECONDS);
        int timeoutConnReqSeconds = Math.min(timeoutConnReq, MAX_TIMEOUT_SECONDS);

        httpConfig.setTimeoutConnect(TimeUnit.SECOND.unit(timeoutConnectSeconds));
        httpConfig.setTimeoutRequest(TimeUnit.SECOND.unit(timeoutConnReqSeconds));
    }

    /**
     * 执行对应的esign api请求
     */
    public JsonObject execute(SuperModel superModel) throws SuperException {
        return networkOperation.run(superModel, config);
    }

    public HttpConfig getConfig() {
        return config;
    }

    public HttpConfig getSecondaryConfig() {
        return secondaryConfig;
    }

    public ProjectAccesser getProjectAccesser() {
        return projectAccesser;
    }

    public void shutdown() {
        HttpPool pool = config.getHttpPool();
        if (pool != null) {
            pool.destroy();
        }
    }
}
