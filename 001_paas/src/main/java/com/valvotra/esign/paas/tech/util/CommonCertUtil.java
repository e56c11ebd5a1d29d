package com.valvotra.esign.paas.tech.util;

import com.valvotra.esign.paas.service.CertOptServiceHolder;
import com.valvotra.esign.paas.tech.bean.bean.CertInfo;

import java.util.Base64;

/**
 * 证书解析工具，解析由{@link com.valvotra.esign.paas.service.CertOptService#getCertInfo(String)}完成。
 */
public class CommonCertUtil {

    /**
     * 解析证书信息
     *
     * @param cert 证书(DER)
     * @return 证书解析信息，无法解析时为null
     */
    public static CertInfo getCertInfo(byte[] cert) {
        return CertOptServiceHolder.getCertOptService().getCertInfo(Base64.getEncoder().encodeToString(cert));
    }
}
