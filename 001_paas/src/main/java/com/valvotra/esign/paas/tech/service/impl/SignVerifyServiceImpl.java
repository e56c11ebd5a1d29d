/*
 * Verifies the signatures in a PDF held in memory and maps the verifier's output into the SDK's
 * result beans. localVerifyPdf checks the parameters and runs a verifier taken once from a static
 * holder. It then rejects, in this order, a failed verification, a modified signature unless the
 * caller asks to see it, and a file with no signatures. Every failure comes back as a failed
 * VerifyPdfResult instead of an exception.
 */
package com.valvotra.esign.paas.tech.service.impl;

import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.model.verify.PdfVerifyResult;
import com.valvotra.esign.paas.model.verify.SignatureVerifyResult;
import com.valvotra.esign.paas.service.PdfSignatureVerifyService;
import com.valvotra.esign.paas.service.PdfSignatureVerifyServiceHolder;
import com.valvotra.esign.paas.tech.bean.bean.CertBean;
import com.valvotra.esign.paas.tech.bean.bean.SignBean;
import com.valvotra.esign.paas.tech.bean.bean.SignatureBean;
import com.valvotra.esign.paas.tech.bean.request.FilePdfParam;
import com.valvotra.esign.paas.tech.bean.result.VerifyPdfResult;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.service.SignVerifyService;
import com.valvotra.esign.paas.tech.service.sign.BaseService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 签名验证服务实现
 *
 */
public class SignVerifyServiceImpl extends BaseService implements SignVerifyService {

    private static final Logger log = LoggerFactory.getLogger(SignVerifyServiceImpl.class);

    public SignVerifyServiceImpl() {
    }

    public SignVerifyServiceImpl(AbstractServiceClient client) {
        super(client);
    }

    /**
     * Looked up once when the class loads and shared by all instances.
     */
    private static PdfSignatureVerifyService pdfVerifyService = PdfSignatureVerifyServiceHolder.getPdfSignatureVerifyService();

    /**
     * A SuperException keeps its own code in the failed result, and any other exception is
     * reported as PDF_VERIFY_ERROR.
     */
    @Override
    public VerifyPdfResult localVerifyPdf(FilePdfParam param) {
        try {
            // 检查参数
            param.check();
            // 验证结果
            PdfVerifyResult verifyResult = null;
            // With no bytes the verifier is not called, so verifyResult stays null and the next
            // check reports PDF_VERIFY_ERROR.
            if (param.getBytes() != null) {
                verifyResult = pdfVerifyService.localVerifyPdf(param.getBytes(), param.getPassword());
            }
            // A missing result and any code other than SUCCESS are both treated as a failed
            // verification.
            if (verifyResult == null || verifyResult.getErrCode() != ErrorCode.SUCCESS.code()) {
                throw ErrorCode.PDF_VERIFY_ERROR.e();
            }
            // The modification check looks at every signature and is skipped when the
            // caller asks to see modified signature info.
            if (!param.isShowModifySignatureInfo() && CollectionUtils.isNotEmpty(verifyResult.getSignatures()) && verifyResult.getSignatures().stream().anyMatch(s -> s.getSignatureInfo().isModified())) {
                throw ErrorCode.PDF_MODIFIED_ERROR.e();
            }
            // With no signatures the result is PDF_NO_SIGN, so convertVerifyResult never gets an
            // empty list from this method.
            if (CollectionUtils.isEmpty(verifyResult.getSignatures())) {
                throw ErrorCode.PDF_NO_SIGN.e();
            }
            return convertVerifyResult(verifyResult);
        } catch (SuperException superException) {
            return ResultUtil.failed(superException, VerifyPdfResult.class);
        } catch (Exception e) {
            log.warn("localVerifyPdf fail {}", e);
            return ResultUtil.failed(ErrorCode.PDF_VERIFY_ERROR.e(),
                    VerifyPdfResult.class);
        }
    }

    /**
     * Returns null for a missing or empty signature list. Otherwise it builds one SignBean per
     * verifier signature, in the same order, copying the seal image, six certificate fields and
     * five signature fields. Only the signatures list is set on the returned result.
     */
    public static VerifyPdfResult convertVerifyResult(PdfVerifyResult pdfVerifyResult) {
        List<SignatureVerifyResult> signatures = pdfVerifyResult.getSignatures();
        if (CollectionUtils.isEmpty(signatures)) {
            return null;
        }
        List<SignBean> sdkVerifySignatures = new ArrayList<>();
        for (SignatureVerifyResult signatureVerifyResult : signatures) {
            SignBean sdkVerifySignResult = new SignBean();
            sdkVerifySignResult.setSealData(signatureVerifyResult.getSealData());

            // The certificate is copied field by field into a new CertBean instead of handing back
            // the verifier's own object.
            CertBean certInfo = new CertBean();
            certInfo.setCn(signatureVerifyResult.getCert().getCn());
            certInfo.setSn(signatureVerifyResult.getCert().getSn());
            certInfo.setIssuerCN(signatureVerifyResult.getCert().getIssuerCN());
            certInfo.setStartDate(signatureVerifyResult.getCert().getStartDate());
            certInfo.setEndDate(signatureVerifyResult.getCert().getEndDate());
            certInfo.setCertBase64(signatureVerifyResult.getCert().getCertBase64());

            sdkVerifySignResult.setCert(certInfo);

            SignatureBean signatureInfo = new SignatureBean();
            signatureInfo.setSignatureName(signatureVerifyResult.getSignatureInfo().getSignatureName());
            signatureInfo.setSignDate(signatureVerifyResult.getSignatureInfo().getSignDate());
            signatureInfo.setTimeFrom(signatureVerifyResult.getSignatureInfo().getTimeFrom());
            signatureInfo.setValidate(signatureVerifyResult.getSignatureInfo().isValidate());
            // Copying the modified flag lets a caller who set showModifySignatureInfo see which
            // signatures were changed.
            signatureInfo.setModified(signatureVerifyResult.getSignatureInfo().isModified());
            sdkVerifySignResult.setSignature(signatureInfo);

            sdkVerifySignatures.add(sdkVerifySignResult);
        }
        VerifyPdfResult sdkPdfVerifyResult = new VerifyPdfResult();
        sdkPdfVerifyResult.setSignatures(sdkVerifySignatures);
        return sdkPdfVerifyResult;
    }
}
