/*
 * orgSign and personSign validate their parameter, build an AbstractSigner with
 * SignerFactory.Builder using AUTH_SIGN, and share sign(), which builds the PDF document bean and
 * calls the inherited signWithKind with SignKind.AUTH. The batch methods copy the batch-wide
 * account and willingness fields into one parameter per document and run the single-document
 * method on SIGN_EXECUTOR. That method turns every exception into a result, so one failing
 * document never aborts the others. Digital signing is a server call; both verify paths are local
 * with BouncyCastle and end in the shared verify method.
 */
package com.valvotra.esign.paas.tech.service.impl;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.valvotra.tgtext.util.Base64Util;
import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.bean.bean.SignPDFDocBean;
import com.valvotra.esign.paas.tech.bean.bean.SignerInfoBean;
import com.valvotra.esign.paas.tech.bean.model.DigitalSignModel;
import com.valvotra.esign.paas.tech.bean.request.BaseSignParam;
import com.valvotra.esign.paas.tech.bean.request.BatchBaseSignParam;
import com.valvotra.esign.paas.tech.bean.request.BatchOrgSignParam;
import com.valvotra.esign.paas.tech.bean.request.BatchPersonSignParam;
import com.valvotra.esign.paas.tech.bean.request.DigitalSignBean;
import com.valvotra.esign.paas.tech.bean.request.OrgSignParam;
import com.valvotra.esign.paas.tech.bean.request.PersonSignParam;
import com.valvotra.esign.paas.tech.bean.request.SignInfoParams;
import com.valvotra.esign.paas.tech.bean.result.BatchFileDigestSignResult;
import com.valvotra.esign.paas.tech.bean.result.DigitalSignWithP1Result;
import com.valvotra.esign.paas.tech.bean.result.DigitalSignWithP7Result;
import com.valvotra.esign.paas.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.paas.tech.bean.result.Result;
import com.valvotra.esign.paas.tech.bean.result.StandardCertBean;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigestSignResult;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigitalSignBean;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigitalSignP1Bean;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigitalSignP7Bean;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;
import com.valvotra.esign.paas.tech.constant.VerificationAlgorithm;
import com.valvotra.esign.paas.tech.enums.SignWayEnum;
import com.valvotra.esign.paas.tech.enums.SignatureFormatEnum;
import com.valvotra.esign.paas.tech.enums.SignatureVerifyEnum;
import com.valvotra.esign.paas.tech.service.UserSignService;
import com.valvotra.esign.paas.tech.service.sign.BaseSignService;
import com.valvotra.esign.paas.tech.sign.SignKind;
import com.valvotra.esign.paas.tech.sign.signer.AbstractSigner;
import com.valvotra.esign.paas.tech.sign.signer.SignerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户签署：企业/个人印章签署，文本的P1、P7数字签名与本地验签
 */
public class UserSignServiceImpl extends BaseSignService implements UserSignService {

    private static final Logger log = LoggerFactory.getLogger(UserSignServiceImpl.class);

    /**
     * SM3摘要算法OID，P7签名者使用它时按SM3withSM2验签
     */
    private static final String SM3_OID = "1.2.156.10197.1.401";

    /**
     * With no client given, the inherited no-argument constructor decides which client is used.
     */
    public UserSignServiceImpl() {
    }

    /**
     * Binds all signing and verification calls to this client.
     */
    public UserSignServiceImpl(AbstractServiceClient esignClient) {
        super(esignClient);
    }

    /**
     * 企业印章签署：签署主体的意愿ID授权签署，可为法人章签署
     */
    @Override
    public FileDigestSignResult orgSign(OrgSignParam orgSignParam) {
        try {
            // The check runs before the signer is built, so invalid input reaches failed() without
            // contacting the signer factory.
            orgSignParam.check();
            // Only organization signing passes the legal-representative flag and the business type
            // to the builder.
            AbstractSigner abstractSigner = new SignerFactory.Builder(getClient())
                    .willingnessId(orgSignParam.getWillingnessId())
                    .setSignWay(SignWayEnum.AUTH_SIGN)
                    .setSealSpec(orgSignParam.getSealSpec())
                    .legalRepSign(orgSignParam.isLegalRepSign())
                    .signBizType(orgSignParam.getSignBizType())
                    .requestUuid(orgSignParam.getRequestUuid())
                    .build();
            // The willingness account id is set on the built signer rather than through the
            // builder.
            abstractSigner.setWillingnessAccountId(orgSignParam.getWillingnessAccountId());
            return sign(orgSignParam, abstractSigner);
        } catch (Exception e) {
            // Any exception, including a failed check, becomes a result here; the batch lambdas
            // rely on this, because the method never throws.
            return failed(orgSignParam, e);
        }
    }

    /**
     * 个人印章签署
     */
    @Override
    public FileDigestSignResult personSign(PersonSignParam personSignParam) {
        try {
            personSignParam.check();
            // personSign(true) marks the signer as personal; no legal-representative flag or
            // business type is set.
            AbstractSigner abstractSigner = new SignerFactory.Builder(getClient())
                    .willingnessId(personSignParam.getWillingnessId())
                    .setSignWay(SignWayEnum.AUTH_SIGN)
                    .setSealSpec(personSignParam.getSealSpec())
                    .personSign(true)
                    .requestUuid(personSignParam.getRequestUuid())
                    .build();
            return sign(personSignParam, abstractSigner);
        } catch (Exception e) {
            return failed(personSignParam, e);
        }
    }

    private FileDigestSignResult sign(BaseSignParam signParam, AbstractSigner abstractSigner) throws SuperException {
        // The document bean is built from the caller's file bean before signing.
        SignPDFDocBean docBean = buildSignPdfDoc(signParam.getFileBean());
        SignerInfoBean signerInfoBean = new SignerInfoBean();
        // Only the image sign-date setting is copied into the signer info.
        signerInfoBean.setImageSignDateBean(signParam.getImageSignDateBean());
        // Both org and person signing use SignKind.AUTH; the seal data, positions and sign type
        // come from the parameter.
        FileDigestSignResult ret = signWithKind(docBean, signParam.getPosBeans(), signParam.getSignType(),
                signParam.getSealData(), abstractSigner, signParam.getAccountId(), SignKind.AUTH, signerInfoBean);
        // A successful result also gets the file number, like a failed one.
        ret.setFileNo(signParam.getFileBean().getFileNo());
        return ret;
    }

    /**
     * 失败结果带上文档唯一标识，便于批量结果与入参对应
     */
    private FileDigestSignResult failed(BaseSignParam signParam, Exception e) {
        FileDigestSignResult ret;
        // A SuperException keeps its own error; any other exception is logged and reported as
        // InternalService.
        if (e instanceof SuperException) {
            ret = ResultUtil.failed(e, FileDigestSignResult.class);
        } else {
            log.warn("user sign fail {}", e.getMessage());
            ret = ResultUtil.failed(ErrorsDiscriptor.InternalService, FileDigestSignResult.class);
        }
        // The file bean can be missing when the check itself failed, so the file number is copied
        // only when it is present.
        if (null != signParam.getFileBean()) {
            ret.setFileNo(signParam.getFileBean().getFileNo());
        }
        return ret;
    }

    @Override
    public BatchFileDigestSignResult batchOrgSign(BatchOrgSignParam orgSignParam) {
        return batchSign(orgSignParam, signInfo -> {
            OrgSignParam param = new OrgSignParam();
            // Account id and willingness id are shared by every document in the batch; file, seal,
            // positions, sign type and seal spec come from the entry.
            fill(param, signInfo, orgSignParam.getAccountId(), orgSignParam.getWillingnessId());
            // These three organization-only settings are batch-wide and copied onto each
            // document's parameter.
            param.setWillingnessAccountId(orgSignParam.getWillingnessAccountId());
            param.setLegalRepSign(orgSignParam.isLegalRepSign());
            param.setSignBizType(orgSignParam.getSignBizType());
            return orgSign(param);
        });
    }

    @Override
    public BatchFileDigestSignResult batchPersonSign(BatchPersonSignParam personSignParam) {
        return batchSign(personSignParam, signInfo -> {
            PersonSignParam param = new PersonSignParam();
            fill(param, signInfo, personSignParam.getAccountId(), personSignParam.getWillingnessId());
            return personSign(param);
        });
    }

    /**
     * Copies the shared ids and one entry's per-document fields onto a fresh single-document
     * parameter.
     */
    private void fill(BaseSignParam param, BatchBaseSignParam signInfo, String accountId, String willingnessId) {
        param.setAccountId(accountId);
        param.setWillingnessId(willingnessId);
        param.setFileBean(signInfo.getFileBean());
        param.setSealData(signInfo.getSealData());
        param.setSignType(signInfo.getSignType());
        param.setPosBeans(signInfo.getPosBeans());
        param.setSealSpec(signInfo.getSealSpec());
    }

    /**
     * 批量签署：先校验签署列表，再用线程池逐个签署；任一文档失败则整体返回-1
     */
    private BatchFileDigestSignResult batchSign(SignInfoParams signInfoParams, Function<BatchBaseSignParam, FileDigestSignResult> signer) {
        BatchFileDigestSignResult result = new BatchFileDigestSignResult();
        try {
            // The whole list is checked before any task is submitted, so an invalid batch signs no
            // document and ends in fillBatchError.
            signInfoParams.checkSignParam();
            List<ListenableFuture<FileDigestSignResult>> listenableFutures = Lists.newArrayList();
            for (final BatchBaseSignParam signInfo : signInfoParams.getSignInfoParams()) {
                // Each entry becomes its own executor task, so documents are signed concurrently.
                listenableFutures.add(SIGN_EXECUTOR.submit(() -> signer.apply(signInfo)));
            }
            List<FileDigestSignResult> fileDigestSignResults = new ArrayList<>();
            collectFutureResults(listenableFutures, fileDigestSignResults);
            result.setFileDigestSignResults(fileDigestSignResults);
            // Success is set first and downgraded below. Example: three documents where one
            // returns a non-zero errCode gives errCode -1, while all three individual results stay
            // in the list.
            result.setErrCode(0);
            result.setMsg("批量签署成功");
            if (fileDigestSignResults.stream().anyMatch(e -> e.getErrCode() != 0)) {
                result.setErrCode(-1);
                result.setMsg("批量签署失败");
            }
            return result;
        } catch (Exception e) {
            // Exceptions from the check or from collecting futures are turned into the batch error
            // result.
            return fillBatchError(result, e);
        }
    }

    @Override
    public DigitalSignWithP1Result localDigitalSignWithP1(DigitalSignBean digitalSignBean) {
        // Both public methods differ only in the signature format and the result class.
        return digitalSign(digitalSignBean, SignatureFormatEnum.PKCS1, DigitalSignWithP1Result.class);
    }

    @Override
    public DigitalSignWithP7Result localDigitalSignWithP7(DigitalSignBean digitalSignBean) {
        return digitalSign(digitalSignBean, SignatureFormatEnum.PKCS7, DigitalSignWithP7Result.class);
    }

    /**
     * 服务端用账号的证书对原文签名；服务端的错误码原样返回
     */
    private <T extends Result> T digitalSign(DigitalSignBean digitalSignBean, SignatureFormatEnum format, Class<T> cls) {
        try {
            digitalSignBean.validate();
            DigitalSignModel model = getClient().getContext().createModel(InterfaceKey.PAAS_TECH_DIGITAL_SIGN);
            model.setAccountId(digitalSignBean.getAccountId());
            model.setText(digitalSignBean.getPlainText());
            // The format is sent as its type value, telling the server whether to return a PKCS1
            // or PKCS7 signature.
            model.setSignatureFormat(format.getType());
            // The response is parsed straight into the requested class without checking its
            // errCode.
            return JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), model), cls);
        } catch (SuperException e) {
            return ResultUtil.failed(e, cls);
        } catch (Exception e) {
            log.warn("digital sign failed: {}", e.getMessage());
            // Unexpected failures, such as a parse error, map to FailureCipherSign.
            return ResultUtil.failed(ErrorsDiscriptor.FailureCipherSign, cls);
        }
    }

    @Override
    public VerifyDigestSignResult digitalVerifyWithP1(VerifyDigitalSignP1Bean verifyDigitalSignBean) {
        try {
            verifyDigitalSignBean.validate();
            // The certificate is Base64-decoded and parsed as an X.509 holder; malformed data
            // throws and is reported as FailureCipherVerify.
            byte[] cert = Base64Util.decode(verifyDigitalSignBean.getCert());
            // For P1 the algorithm comes from the caller and the p7 flag is false.
            return verify(verifyDigitalSignBean, verifyDigitalSignBean.getAlgorithm(), false, new X509CertificateHolder(cert));
        } catch (SuperException e) {
            return ResultUtil.failed(e, VerifyDigestSignResult.class);
        } catch (Exception e) {
            log.warn("digital verify with p1 failed: {}", e.getMessage());
            return ResultUtil.failed(ErrorsDiscriptor.FailureCipherVerify, VerifyDigestSignResult.class);
        }
    }

    /**
     * P7签名自带证书与摘要算法，验签算法由签名者的摘要算法确定
     */
    @Override
    public VerifyDigestSignResult digitalVerifyWithP7(VerifyDigitalSignP7Bean verifyDigitalSignP7Bean) {
        try {
            verifyDigitalSignP7Bean.validate();
            CMSSignedData cms = new CMSSignedData(Base64Util.decode(verifyDigitalSignP7Bean.getSignature()));
            // Only the first signer is used; a signature with no signers throws and becomes
            // FailureCipherVerify.
            SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
            // The certificate is the one in the CMS data whose identifier matches that signer.
            X509CertificateHolder cert = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
            // An SM3 digest selects SM3WITHSM2; a signer using SHA-256 or any other digest is
            // verified as SHA256WITHRSA.
            String alg = SM3_OID.equals(signer.getDigestAlgOID())
                    ? VerificationAlgorithm.SM3WITHSM2.getSignAlg() : VerificationAlgorithm.SHA256WITHRSA.getSignAlg();
            return verify(verifyDigitalSignP7Bean, alg, true, cert);
        } catch (SuperException e) {
            return ResultUtil.failed(e, VerifyDigestSignResult.class);
        } catch (Exception e) {
            log.warn("digital verify with p7 failed: {}", e.getMessage());
            return ResultUtil.failed(ErrorsDiscriptor.FailureCipherVerify, VerifyDigestSignResult.class);
        }
    }

    private VerifyDigestSignResult verify(VerifyDigitalSignBean bean, String alg, boolean p7, X509CertificateHolder cert) throws Exception {
        // The verifier is looked up by algorithm and P1/P7 flag; an unsupported pair gives
        // InvalidCipherAlgorithm.
        SignatureVerifyEnum verifier = SignatureVerifyEnum.getVerifyEnumByAlgAndPkcs(alg, p7);
        if (null == verifier) {
            return ResultUtil.failed(ErrorsDiscriptor.InvalidCipherAlgorithm, VerifyDigestSignResult.class);
        }
        if (!verifier.verify(bean)) {
            return ResultUtil.failed(ErrorsDiscriptor.FailureCipherVerify, VerifyDigestSignResult.class);
        }
        // Certificate details are filled only after the signature verified.
        StandardCertBean certBean = new StandardCertBean();
        // The certificate is returned as Base64 of its encoded form, the serial number in decimal,
        // and subject and issuer in their X.500 name string form.
        certBean.setCert(Base64Util.encode(cert.getEncoded()));
        certBean.setSerialNumber(cert.getSerialNumber().toString());
        certBean.setSubject(cert.getSubject().toString());
        certBean.setIssuer(cert.getIssuer().toString());
        VerifyDigestSignResult result = new VerifyDigestSignResult();
        result.setCertBean(certBean);
        return result;
    }
}
