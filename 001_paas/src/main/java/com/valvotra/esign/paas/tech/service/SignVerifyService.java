package com.valvotra.esign.paas.tech.service;

import com.valvotra.esign.paas.tech.bean.request.FilePdfParam;
import com.valvotra.esign.paas.tech.bean.result.VerifyPdfResult;

/**
 * pdf 验签相关操作类
 */
public interface SignVerifyService {

    /**
     * 本地pdf文件验签
     */
    VerifyPdfResult localVerifyPdf(FilePdfParam filePdfParam);
}
