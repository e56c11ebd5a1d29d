/*
 * Builds a signer from options collected on a fluent Builder. build() accepts only the AUTH_SIGN
 * sign way: with the GB_SEAL seal spec it returns a GbSealAuthSigner, and with any other spec,
 * including none, it returns an AuthIdSigner. Every other sign way, including an unset one, raises
 * SIGN_WAY_ERROR. The sign service id, auth id and seal biz type are not handled here, so callers
 * set them on the returned signer before signing.
 */
package com.valvotra.esign.paas.tech.sign.signer;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.SealSpecEnum;
import com.valvotra.esign.paas.tech.enums.SignWayEnum;

/**
 * pdf签章引擎构造器
 */
public class SignerFactory {

	/**
	 * Private, so the class is reached only through the static builder(client).
	 */
	private SignerFactory() {
	}

	public static Builder builder(AbstractServiceClient client) {
		return new Builder(client);
	}

	/**
	 * pdf签章引擎构造器
	 */
	public static class Builder {
	    
		private AbstractServiceClient client;

		/**
		 * 签署印章ID
		 */
		private String willingnessId;

		/**
		 * 签章序列号
		 */
		private String willingnessCode;
		
	    /**
	     * 签署人签名方式
	     */
	    private SignWayEnum signWay;

	    /**
	     * 印章规范
	     */
	    private SealSpecEnum sealSpec;

		private boolean personSign;

		/**
		 * Collected but not passed to either signer by build(). The caller sets it on the signer
		 * itself.
		 */
		private String sealBizType;

		private boolean legalRepSign;

		/**
		 * Boxed so that it stays null when signBizType(...) is never called. The signer then
		 * receives null.
		 */
		private Integer signBizType;
		
		private String requestUuid;

		public Builder(AbstractServiceClient client) {
			this.client = client;
		}

		public Builder willingnessId(String willingnessId) {
			this.willingnessId = willingnessId;
			return this;
		}

		public Builder willingnessCode(String willingnessCode) {
			this.willingnessCode = willingnessCode;
			return this;
		}

        public Builder setSignWay(SignWayEnum signWay) {
            this.signWay = signWay;
            return this;
        }
        
        public Builder setSealSpec(SealSpecEnum sealSpec) {
			this.sealSpec = sealSpec;
            return this;
        }
        
        public Builder personSign(boolean personSign) {
			this.personSign = personSign;
			return this;
		}

		public Builder legalRepSign(boolean legalRepSign) {
			this.legalRepSign = legalRepSign;
			return this;
		}

		public Builder signBizType(int signBizType) {
			this.signBizType = signBizType;
			return this;
		}

		public Builder requestUuid(String requestUuid) {
			this.requestUuid = requestUuid;
			return this;
		}

		public AbstractServiceClient getClient() {
			return this.client;
		}

		public void setClient(AbstractServiceClient client) {
			this.client = client;
		}

		public AbstractSigner build() throws SuperException {
			// The constant is on the left of equals, so a null signWay simply falls through to the
			// error.
			if(SignWayEnum.AUTH_SIGN.equals(this.signWay)) { 
			    //国标印章处理
	            if(null != this.sealSpec && SealSpecEnum.GB_SEAL.equals(this.sealSpec)) {
	                return new GbSealAuthSigner(client,willingnessId, willingnessCode,personSign,legalRepSign,signBizType, requestUuid);
	            }
				return new AuthIdSigner(client,willingnessId, willingnessCode,personSign,legalRepSign,signBizType, requestUuid);
			}
			// Reached for any sign way other than AUTH_SIGN, including null.
			throw ErrorCode.SIGN_WAY_ERROR.e();
		}

	}

}
