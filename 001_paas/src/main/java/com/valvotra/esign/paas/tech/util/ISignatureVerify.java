package com.valvotra.esign.paas.tech.util;

import com.valvotra.esign.paas.tech.bean.result.VerifyDigitalSignBean;

/**
 * 数字签名验签
 */
public interface ISignatureVerify {

    /**
     * 验签
     * @param verifyDigitalSignBean 验签参数
     * @return 验签是否通过
     * @throws Exception 验签过程出错
     */
    boolean verify(VerifyDigitalSignBean verifyDigitalSignBean) throws Exception;
}
