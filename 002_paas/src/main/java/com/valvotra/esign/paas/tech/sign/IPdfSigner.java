package com.valvotra.esign.paas.tech.sign;

import com.valvotra.esign.paas.tech.bean.result.FileDigestSignResult;

/**
 * PDF签章策略
 */
public interface IPdfSigner {

    /**
     * 签署文档，失败时返回失败的结果而不抛出
     */
    FileDigestSignResult signPdf(String accountId);
}
