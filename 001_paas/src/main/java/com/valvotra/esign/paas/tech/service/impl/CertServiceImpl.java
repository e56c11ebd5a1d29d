/*
 * Resolves a download URL for an account's certificate file in two steps: one request exchanges
 * the account id for a download code, then a second request keyed by that code is polled until it
 * yields a non-blank URL. The two private request methods each build a model from the client
 * context and parse the reply. isSuccess decides whether a reply counts as errCode 0, and
 * handleFailedResult logs a failure and rebuilds it as a failed result of the same class.
 */
package com.valvotra.esign.paas.tech.service.impl;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.tech.bean.model.CertFileUrlByAccountModel;
import com.valvotra.esign.paas.tech.bean.model.CertFileUrlByDownloadModel;
import com.valvotra.esign.paas.tech.bean.request.CertificateFileUrlByAccountIdParam;
import com.valvotra.esign.paas.tech.bean.result.CertificateFileByAccountIdResult;
import com.valvotra.esign.paas.tech.bean.result.CertificateFileUrlByAccountIdResult;
import com.valvotra.esign.paas.tech.bean.result.Result;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.service.CertService;
import com.valvotra.esign.paas.tech.service.sign.BaseService;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertServiceImpl extends BaseService implements CertService {

    private static final Logger log = LoggerFactory.getLogger(CertServiceImpl.class);

    public CertServiceImpl(AbstractServiceClient abstractServiceClient) {
        super(abstractServiceClient);
    }

    /**
     * Failures from either step end the call at once. A reply with errCode 0 but a blank URL means
     * the file is not ready yet, so the query is repeated.
     */
    @Override
    public CertificateFileUrlByAccountIdResult certificateFileUrl(CertificateFileUrlByAccountIdParam certificateFileUrlByOidParam) {
        // Returned as-is only if the polling loop never runs.
        CertificateFileUrlByAccountIdResult result = new CertificateFileUrlByAccountIdResult();
        try {
            CertificateFileByAccountIdResult certificateFileByAccountIdResult = this.requestCertFileByAccountId(certificateFileUrlByOidParam);
            if (!this.isSuccess(certificateFileByAccountIdResult)) {
                // The first reply is a different type, so its code and message are copied into the
                // URL result type this method returns.
                CertificateFileUrlByAccountIdResult failedResult = new CertificateFileUrlByAccountIdResult();
                failedResult.setErrCode(certificateFileByAccountIdResult.getErrCode());
                failedResult.setMsg(certificateFileByAccountIdResult.getMsg());
                return this.handleFailedResult(failedResult);
            }
            // 轮询三秒，超时后返回最后一次查询结果。
            long startTime = System.currentTimeMillis();
            // With a 3000 ms window and 300 ms sleeps, queries run at about 0, 300, … 2700 ms,
            // roughly ten attempts. The last reply, possibly with a blank URL and errCode 0, is
            // what gets returned.
            long timeout = 3000L;
            int threadSleep = 300;
            while (System.currentTimeMillis() - startTime < timeout) {
                result = this.queryCertFileUrlByDownloadCode(certificateFileByAccountIdResult.getDownloadCode());
                if (!this.isSuccess(result)) {
                    return this.handleFailedResult(result);
                } else if (StringUtils.isNotBlank(result.getFileDownloadUrl())) {
                    return result;
                }
                Thread.sleep(threadSleep);
            }
        } catch (InterruptedException ex) {
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // up the stack can still see it.
            Thread.currentThread().interrupt();
            log.warn("Certificate file URL request interrupted: {}", ex.getMessage());
            return ResultUtil.failed(ErrorCode.CERT_FILE_URL_ERROR.e(ex.getMessage()), CertificateFileUrlByAccountIdResult.class);
        } catch (Exception ex) {
            log.warn("Failed to get certificate file URL: {}", ex.getMessage());
            return ResultUtil.failed(ErrorCode.CERT_FILE_URL_ERROR.e(ex.getMessage()), CertificateFileUrlByAccountIdResult.class);
        }
        // Reached when the window runs out without a URL. It holds the last query's reply.
        return result;
    }

    private CertificateFileByAccountIdResult requestCertFileByAccountId(CertificateFileUrlByAccountIdParam certificateFileUrlByOidParam) throws Exception {
        CertFileUrlByAccountModel certFileUrlByAccountModel = getClient().getContext().createModel(InterfaceKey.PAAS_TECH_CERTIFICATE_FILE_URL);
        certFileUrlByAccountModel.setAccountId(certificateFileUrlByOidParam.getAccountId());
        return JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), certFileUrlByAccountModel), CertificateFileByAccountIdResult.class);
    }

    private CertificateFileUrlByAccountIdResult queryCertFileUrlByDownloadCode(String downloadCode) throws Exception {
        CertFileUrlByDownloadModel certFileUrlByDownloadModel = getClient().getContext().createModel(InterfaceKey.PAAS_TECH_CERT_FILE_URL_BY_DOWNLOAD_CODE);
        certFileUrlByDownloadModel.setDownloadCode(downloadCode);
        return JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), certFileUrlByDownloadModel), CertificateFileUrlByAccountIdResult.class);
    }

    /**
     * A null reply counts as failure, which keeps getErrCode from being called on null.
     */
    private boolean isSuccess(Result result) {
        return null != result && 0 == result.getErrCode();
    }

    /**
     * The failed result is built from the reply's own runtime class and cast to the caller's type
     * T without a check.
     */
    private <T extends Result> T handleFailedResult(Result result) {
        log.error("Certificate file URL request failed. Error code: {}, message: {}", result.getErrCode(), result.getMsg());
        return (T) ResultUtil.failed(result, result.getClass());
    }
}
