package com.valvotra.esign.paas.tech.service;

import com.valvotra.esign.paas.tech.bean.request.CertificateFileUrlByAccountIdParam;
import com.valvotra.esign.paas.tech.bean.result.CertificateFileUrlByAccountIdResult;

/**
 * 描述：证书相关
 */
public interface CertService {

    /**
     * 描述：获取证书下载链接
     */
    CertificateFileUrlByAccountIdResult certificateFileUrl(CertificateFileUrlByAccountIdParam certificateFileUrlParam);

}
