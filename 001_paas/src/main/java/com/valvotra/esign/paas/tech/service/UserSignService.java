/*
 * Declares signing operations: stamping a file for an organisation or a person, singly or in
 * batches, plus local PKCS#1 and PKCS#7 digital signing and verification. The two verify methods
 * take the same VerifyDigitalSignP1Bean and VerifyDigitalSignP7Bean types that
 * SignatureVerifyEnum's P1 and P7 entries cast their input to.
 */
package com.valvotra.esign.paas.tech.service;

import com.valvotra.esign.paas.tech.bean.request.BatchOrgSignParam;
import com.valvotra.esign.paas.tech.bean.request.BatchPersonSignParam;
import com.valvotra.esign.paas.tech.bean.request.DigitalSignBean;
import com.valvotra.esign.paas.tech.bean.request.OrgSignParam;
import com.valvotra.esign.paas.tech.bean.request.PersonSignParam;
import com.valvotra.esign.paas.tech.bean.result.BatchFileDigestSignResult;
import com.valvotra.esign.paas.tech.bean.result.DigitalSignWithP1Result;
import com.valvotra.esign.paas.tech.bean.result.DigitalSignWithP7Result;
import com.valvotra.esign.paas.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigestSignResult;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigitalSignP1Bean;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigitalSignP7Bean;

/**
 * 签署相关操作类
 */
public interface UserSignService {

    /**
     * 描述：企业印章签署
     */
    FileDigestSignResult orgSign(OrgSignParam orgSignParam);

    /**
     * The batch form takes one BatchOrgSignParam and returns a single BatchFileDigestSignResult
     * for the whole batch, not a FileDigestSignResult per file.
     */
    BatchFileDigestSignResult batchOrgSign(BatchOrgSignParam orgSignParam);

    /**
     * This is the person counterpart of batchOrgSign, with the same batch result type.
     */
    BatchFileDigestSignResult batchPersonSign(BatchPersonSignParam personSignParam);

    /**
     * 描述：员工印章签署
     */
    FileDigestSignResult personSign(PersonSignParam personSignParam);

    /**
     * 本地进行p1签署
     */
    DigitalSignWithP1Result localDigitalSignWithP1(DigitalSignBean digitalSignBean);

    /**
     * 本地进行p7签署
     */
    DigitalSignWithP7Result localDigitalSignWithP7(DigitalSignBean digitalSignBean);

    /**
     * 本地进行p1签署的数字验签
     */
    VerifyDigestSignResult digitalVerifyWithP1(VerifyDigitalSignP1Bean verifyDigitalSignBean);

    /**
     * 本地进行p7签署的数字验签
     */
    VerifyDigestSignResult digitalVerifyWithP7(VerifyDigitalSignP7Bean verifyDigitalSignP7Bean);

}
