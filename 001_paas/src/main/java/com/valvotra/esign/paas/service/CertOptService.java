package com.valvotra.esign.paas.service;

import com.valvotra.esign.paas.tech.bean.bean.CertInfo;

/**
 * 证书操作相关接口
 *
 **/
public interface CertOptService {

    /**
     * 解析证书内容信息
     *
     * @param cert 证书字符串
     * @return 证书解析信息
     */
    CertInfo getCertInfo(String cert);

}
