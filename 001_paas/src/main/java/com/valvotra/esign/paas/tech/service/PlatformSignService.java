package com.valvotra.esign.paas.tech.service;

import com.valvotra.esign.paas.tech.bean.request.PlatformSignParam;
import com.valvotra.esign.paas.tech.bean.result.BatchFileDigestSignResult;
import com.valvotra.esign.paas.tech.bean.result.FileDigestSignResult;

import java.util.List;

/**
 * 平台签署
 *
 */
public interface PlatformSignService {

    /**
     *  描述 平台签署
     */
    FileDigestSignResult platformSign(PlatformSignParam param);

    /**
     *  描述 批量平台签署
     */
    BatchFileDigestSignResult batchPlatformSign(List<PlatformSignParam> params);
}
