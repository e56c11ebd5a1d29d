/*
 * Declares a single initialisation call that takes project, HTTP connection and signature
 * configuration together and reports the outcome as a Result.
 */
package com.valvotra.esign.paas.tech.service;

import com.valvotra.esign.paas.sdk.bean.HttpConnectionConfig;
import com.valvotra.esign.paas.sdk.bean.ProjectConfig;
import com.valvotra.esign.paas.sdk.bean.SignatureConfig;
import com.valvotra.esign.paas.tech.bean.result.Result;

public interface EsignsdkService {

    /**
     * 初始化
     *
     * @return
     */
    Result init(ProjectConfig projectConfig, HttpConnectionConfig httpConfig, SignatureConfig signatureConfig);
}
