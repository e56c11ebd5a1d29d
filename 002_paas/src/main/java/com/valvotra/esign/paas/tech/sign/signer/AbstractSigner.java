/*
 * Base class for signers that send a document digest to a remote signing service and keep what it
 * returns. A caller first sets the request options (sign service id, auth id, seal biz type) on an
 * instance, then calls sign. sign stores the digest, has the subclass's buildModel turn the
 * instance state into a request model, sends it with the client and parses the JSON reply into
 * SignResultBean. On success it keeps the signature, the intended-sign log reference and the
 * timestamp for later reads. All of this is mutable per-instance state, so an instance holds only
 * the latest call's result.
 */
package com.valvotra.esign.paas.tech.sign.signer;

import com.google.gson.Gson;
import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.tech.bean.bean.SignLogRefsBean;
import com.valvotra.esign.paas.tech.bean.bean.SignResultBean;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;
import com.valvotra.esign.paas.tech.enums.HashoriginType;
import com.valvotra.esign.paas.tech.util.ExceptionUtil;
import com.valvotra.tgpdfsign.sign.PdfSigner;

/**
 * 模版方法。所有的签章类型需要继承此类
 * @see AuthIdSigner 
 * @see TimestampHashSigner
 * @see TimestampSimpleHashSigner
 */
public abstract class AbstractSigner implements PdfSigner.IPdfSign {

	/**
	 * 哈希来源
	 */
	public static final HashoriginType HASH_ORIGIN = HashoriginType.PDF;

	/**
	 * Used by subclasses to create request models from its context, and by sign to send them.
	 */
	private AbstractServiceClient client;
	
	private boolean personSign;
	
	/**
	 * Code handed to buildModel. sign sets it to null after the first reply, so a reused instance
	 * passes null on later calls.
	 */
	private String code;
	
	private String signServiceId;
	
	private String authId;
	
	/**
	 * Set at the start of every sign call. Subclasses read it through getDigest() inside
	 * buildModel.
	 */
	private String digest;
	
	/**
	 * Stays null until a sign call succeeds. A later failed call leaves the earlier value in
	 * place.
	 */
	private String signature;
	
	private String timestamp;
	
	/**
	 * Kept from the service reply and only exposed as JSON by getIntendSignLogRef.
	 */
	private SignLogRefsBean intendSignLogRef;
	
	private boolean legalRepSign;
	
	private String sealBizType;

	private String willingnessAccountId;
	
	private Integer signBizType;
	
	private String requestUuid;

	public AbstractSigner(AbstractServiceClient client, String code, boolean personSign, boolean legalRepSign, Integer signBizType,String requestUuid) {
		super();
		this.client = client;
		this.code = code;
		this.personSign = personSign;
		this.legalRepSign = legalRepSign;
		this.signBizType = signBizType;
		this.requestUuid = requestUuid;
	}

	protected abstract SuperModel buildModel(String accountId, String code) throws SuperException;

	@Override
	public int sign(String account, String digest, String code) throws SuperException {
		// The digest is assigned before buildModel runs, because every subclass copies getDigest()
		// into the model.
		this.digest = digest;

		// The model gets the code stored on the instance through getCode().
		SuperModel model = this.buildModel(account,this.getCode());

		String result;
		try {
		// A SuperException from the request is rethrown through ExceptionUtil together with the
		// model that caused it.
		result = HiddenOperationDelegator.request(this.getClient(), model);
		
		
		} catch (SuperException se) {
		    throw ExceptionUtil.externalExceptionWithUrl(se,model);
		}
		
		// Parsing comes before the error check, so a failure can carry the service's own errCode
		// and msg.
		SignResultBean signResult = JsonHelper.fromJson(result, SignResultBean.class);
		
		//清空数据
		this.code = null;
		
		// Any nonzero errCode aborts here. signature, intendSignLogRef and timestamp then keep the
		// values from the previous successful call.
		if(0 != signResult.getErrCode()) {
			throw ErrorsDiscriptor.direct(signResult.getErrCode(),signResult.getMsg());
		}
		
		this.signature = signResult.getSignResult();
		this.intendSignLogRef = signResult.getIntendSignLogRef();
		this.timestamp = signResult.getTimestamp();
		
		// Success always returns 0. Failures are reported only as exceptions.
		return 0;
	}

    @Override
    public int sign(String account, String digest) throws SuperException {
        // The two-argument form passes null as the third argument.
        return this.sign(account, digest, null);
    }

	@Override
    public String signature() {
        return this.signature;
    }

	@Override
	public String getIntendSignLogRef() {
		// JSON is returned only when a reference exists and its dataId is not empty. In every
		// other case the result is null.
		if (null != intendSignLogRef && !StringUtil.isNull(intendSignLogRef.getDataId())) {
			return new Gson().toJson(intendSignLogRef);
		}
		return null;
	}

	/**
	 * @return the signServiceId
	 */
	public String getSignServiceId() {
		return this.signServiceId;
	}

	/**
	 * @param signServiceId
	 *            the signServiceId to set
	 */
	public void setSignServiceId(String signServiceId) {
		this.signServiceId = signServiceId;
	}

	/**
	 * @return the client
	 */
	public AbstractServiceClient getClient() {
		return this.client;
	}

	/**
	 * @return the digest
	 */
	public String getDigest() {
		return this.digest;
	}


	/**
	 * @return code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the authId
	 */
	public String getAuthId() {
		return authId;
	}

	/**
	 * @param authId the authId to set
	 */
	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public boolean isPersonSign() {
		return personSign;
	}

	public void setPersonSign(boolean personSign) {
		this.personSign = personSign;
	}

	/**
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return this.timestamp;
	}

	/**
	 * @return the legalRepSign
	 */
	public boolean isLegalRepSign() {
		return legalRepSign;
	}

	/**
	 * @param legalRepSign the legalRepSign to set
	 */
	public void setLegalRepSign(boolean legalRepSign) {
		this.legalRepSign = legalRepSign;
	}

	public String getSealBizType() {
		return sealBizType;
	}

	public void setSealBizType(String sealBizType) {
		this.sealBizType = sealBizType;
	}

	public String getWillingnessAccountId() {
		return willingnessAccountId;
	}

	public void setWillingnessAccountId(String willingnessAccountId) {
		this.willingnessAccountId = willingnessAccountId;
	}

	public Integer getSignBizType() {
		return signBizType;
	}

	public String getRequestUuid() {
		return requestUuid;
	}

	public void setRequestUuid(final String requestUuid) {
		this.requestUuid = requestUuid;
	}
}
