/*
 * Image signer for service-based signing: it sends the sign-detail creation and the sign log to
 * SignServiceHelper. Both use the request's willingness data, which requires signRequest to be an
 * AuthIdSigner wherever it is cast. It also turns the image hook into a no-op, so the seal picture
 * is stored as loaded.
 */
package com.valvotra.esign.paas.tech.sign.strategy;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.bean.bean.SignPDFDocBean;
import com.valvotra.esign.paas.tech.bean.bean.SignerInfoBean;
import com.valvotra.esign.paas.tech.bean.result.CreateSignDetailResult;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.enums.SignType;
import com.valvotra.esign.paas.tech.sign.signer.AbstractSigner;
import com.valvotra.esign.paas.tech.sign.signer.AuthIdSigner;
import com.valvotra.esign.paas.tech.sign.SignServiceHelper;
import com.valvotra.esign.paas.tech.util.DigestUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务方式的签名类
 *
 */
public class ServiceSigner extends ImageSigner {
	private static final Logger log = LoggerFactory.getLogger(ServiceSigner.class);

	public ServiceSigner(AbstractServiceClient serviceClient, SignPDFDocBean docBean, List<PosBean> positions,
						 SignType signType, String sealData, AbstractSigner signRequest, SignerInfoBean signerInfo) {
		super(serviceClient, docBean, positions, signType, sealData, signRequest, signerInfo);
	}

	@Override
	protected CreateSignDetailResult createSignDetail(AbstractServiceClient serviceClient, String accountId) throws SuperException {
		// Any signRequest that is not an AuthIdSigner fails here with a ClassCastException.
		AuthIdSigner authSignRequest = (AuthIdSigner) signRequest;
		return SignServiceHelper.createSignDetail(serviceClient, authSignRequest.getWillingnessId(),
				authSignRequest.getWillingnessCode(), accountId,
				authSignRequest.isPersonSign(),
				authSignRequest.isLegalRepSign(),
				authSignRequest.getSealBizType(),
				authSignRequest.getSignBizType(),
				authSignRequest.getRequestUuid(),
				authSignRequest.getWillingnessAccountId());
	}

	/**
	 * <p>
	 * Description:签名流程结束之后，落签名日志
	 * </p>
	 *
	 */
	@Override
	protected void saveSignLog(AbstractServiceClient serviceClient, String accountId, byte[] signedBytes, String serviceId,
			boolean needWillId) throws SuperException {
		// SHA-256 digests of the document bytes currently in docBean and of the signed output are
		// both recorded in the log.
		String docDigest = DigestUtil.sha256Digest(docBean.getStream());
		String signedDigest = DigestUtil.sha256Digest(signedBytes);
		log.warn("start save sign log, time={}", System.currentTimeMillis());
		// Sends the request's digest and Base64 signature, the file name and the intended sign log
		// reference. The willingness id is added only when needWillId is set, and only that case
		// needs the AuthIdSigner cast.
		SignServiceHelper.saveSignLog(serviceClient, accountId, signRequest.getDigest(),
				signRequest.signature(),
				docBean.getFileName(), serviceId, signRequest.getIntendSignLogRef(),
				docDigest, signedDigest,
				needWillId? ((AuthIdSigner) signRequest).getWillingnessId() : null,
				signRequest.getSealBizType());
		log.warn("end save sign log, time={}", System.currentTimeMillis());
	}

	/**
	 * Empty, so the seal picture is stored exactly as loaded, re-encoded as PNG.
	 */
	@Override
	protected void onSealPrepared(String sealData) throws SuperException {
	}
}
