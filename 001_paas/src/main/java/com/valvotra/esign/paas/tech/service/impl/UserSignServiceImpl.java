package com.valvotra.esign.paas.tech.service.impl;

import com.valvotra.esign.paas.esign.utils.Base64;
import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.bean.model.DigitalSignModel;
import com.valvotra.esign.paas.tech.bean.request.BatchOrgSignParam;
import com.valvotra.esign.paas.tech.bean.request.BatchPersonSignParam;
import com.valvotra.esign.paas.tech.bean.request.DigitalSignBean;
import com.valvotra.esign.paas.tech.bean.request.OrgSignParam;
import com.valvotra.esign.paas.tech.bean.request.PersonSignParam;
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
import com.valvotra.esign.paas.tech.enums.SignatureFormatEnum;
import com.valvotra.esign.paas.tech.enums.SignatureVerifyEnum;
import com.valvotra.esign.paas.tech.service.UserSignService;
import com.valvotra.esign.paas.tech.service.sign.BaseSignService;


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

    public UserSignServiceImpl() {
    }

    public UserSignServiceImpl(AbstractServiceClient esignClient) {
        super(esignClient);
    }

    @Override
    public FileDigestSignResult orgSign(OrgSignParam orgSignParam) {
        return ResultUtil.failed(ErrorsDiscriptor.NotImplement, FileDigestSignResult.class);
    }

    @Override
    public BatchFileDigestSignResult batchOrgSign(BatchOrgSignParam orgSignParam) {
        return ResultUtil.failed(ErrorsDiscriptor.NotImplement, BatchFileDigestSignResult.class);
    }

    @Override
    public BatchFileDigestSignResult batchPersonSign(BatchPersonSignParam orgSignParam) {
        return ResultUtil.failed(ErrorsDiscriptor.NotImplement, BatchFileDigestSignResult.class);
    }

    @Override
    public FileDigestSignResult personSign(PersonSignParam personSignParam) {
        return ResultUtil.failed(ErrorsDiscriptor.NotImplement, FileDigestSignResult.class);
    }

    @Override
    public DigitalSignWithP1Result localDigitalSignWithP1(DigitalSignBean digitalSignBean) {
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
            model.setSignatureFormat(format.getType());
            return JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), model), cls);
        } catch (SuperException e) {
            return ResultUtil.failed(e, cls);
        } catch (Exception e) {
            log.warn("digital sign failed: {}", e.getMessage());
            return ResultUtil.failed(ErrorsDiscriptor.FailureCipherSign, cls);
        }
    }

    @Override
    public VerifyDigestSignResult digitalVerifyWithP1(VerifyDigitalSignP1Bean verifyDigitalSignBean) {
        try {
            verifyDigitalSignBean.validate();
            byte[] cert = Base64.decode(verifyDigitalSignBean.getCert());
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
            CMSSignedData cms = new CMSSignedData(Base64.decode(verifyDigitalSignP7Bean.getSignature()));
            SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
            X509CertificateHolder cert = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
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
        SignatureVerifyEnum verifier = SignatureVerifyEnum.getVerifyEnumByAlgAndPkcs(alg, p7);
        if (null == verifier) {
            return ResultUtil.failed(ErrorsDiscriptor.InvalidCipherAlgorithm, VerifyDigestSignResult.class);
        }
        if (!verifier.verify(bean)) {
            return ResultUtil.failed(ErrorsDiscriptor.FailureCipherVerify, VerifyDigestSignResult.class);
        }
        StandardCertBean certBean = new StandardCertBean();
        certBean.setCert(Base64.encode(cert.getEncoded()));
        certBean.setSerialNumber(cert.getSerialNumber().toString());
        certBean.setSubject(cert.getSubject().toString());
        certBean.setIssuer(cert.getIssuer().toString());
        VerifyDigestSignResult result = new VerifyDigestSignResult();
        result.setCertBean(certBean);
        return result;
    }
}
