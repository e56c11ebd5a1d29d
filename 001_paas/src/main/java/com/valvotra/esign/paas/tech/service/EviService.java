package com.valvotra.esign.paas.tech.service;

import com.valvotra.esign.paas.tech.bean.request.CreateEviParam;
import com.valvotra.esign.paas.tech.bean.result.CreateEviResult;
import com.valvotra.esign.paas.tech.bean.result.QueryEviResult;

/**
 * 描述：公证处证据PDF相关服务
 */
public interface EviService {

    /**
     * 描述：创建公证处证据PDF
     */
    CreateEviResult createEvi(CreateEviParam createEviParam);

    /**
     * 描述：查询公证处证据文件生成结果
     */
    QueryEviResult queryEviResult(String transactionid);
}
