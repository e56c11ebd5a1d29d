/*
 * Holds the query for an authorization's effective result, and check() validates it. check() tests
 * the fields in a fixed order and throws on the first failure, so a caller sees one error at a
 * time. Which extra fields become required depends on the two type ints: the legal-person ID
 * fields are needed only for LEGAL_AUTH, and personId only for AUTH_TO_PERSON.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.AuthTypeEnum;
import com.valvotra.esign.paas.tech.enums.AuthorizerTypeEnum;
import com.valvotra.esign.paas.tech.enums.IdNoTypeEnum;
import com.valvotra.esign.paas.tech.enums.OrganRegTypeEnum;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * @description: 返回授权生效结果参数
 */
public class AuthEffectiveInfoParam {

	/**
	 * 企业证件号码
	 */
	private String organizeIdNo;

	/**
	 * 查询企业证件类型
	 */
	private OrganRegTypeEnum organizeIdNoType;

	/**
	 * 法人证件号码
	 */
	private String legalIdNo;

	/**
	 * 查询法人证件类型
	 */
	private IdNoTypeEnum legalIdNoType;

	/**
	 * 授权方式，默认授权至平台
	 */
	private int authType = AuthTypeEnum.AUTH_TO_PLATFORM.getType();

	/**
	 * 授权类型，默认企业授权
	 */
	private int authorizerType = AuthorizerTypeEnum.ORGANIZE_AUTH.getType();

	/**
	 * 查询授权至经办人personId：授权至经办人时传递经办人personId
	 */
	private String personId;

	/**
	 * 获取 organizeIdNo.
	 */
	public String getOrganizeIdNo() {
		return organizeIdNo;
	}

	/**
	 * 设置 organizeIdNo.
	 * @param organizeIdNo organizeIdNo
	 */
	public void setOrganizeIdNo(String organizeIdNo) {
		this.organizeIdNo = organizeIdNo;
	}

	/**
	 * 获取 organizeIdNoType.
	 */
	public OrganRegTypeEnum getOrganizeIdNoType() {
		return organizeIdNoType;
	}

	/**
	 * 设置 organizeIdNoType.
	 * @param organizeIdNoType organizeIdNoType
	 */
	public void setOrganizeIdNoType(OrganRegTypeEnum organizeIdNoType) {
		this.organizeIdNoType = organizeIdNoType;
	}

	/**
	 * 获取 legalIdNo.
	 */
	public String getLegalIdNo() {
		return legalIdNo;
	}

	/**
	 * 设置 legalIdNo.
	 * @param legalIdNo legalIdNo
	 */
	public void setLegalIdNo(String legalIdNo) {
		this.legalIdNo = legalIdNo;
	}

	/**
	 * 获取 legalIdNoType.
	 */
	public IdNoTypeEnum getLegalIdNoType() {
		return legalIdNoType;
	}

	/**
	 * 设置 legalIdNoType.
	 * @param legalIdNoType legalIdNoType
	 */
	public void setLegalIdNoType(IdNoTypeEnum legalIdNoType) {
		this.legalIdNoType = legalIdNoType;
	}

	/**
	 * 获取 authType.
	 */
	public int getAuthType() {
		return authType;
	}

	/**
	 * 设置 authType.
	 * @param authType authType
	 */
	public void setAuthType(int authType) {
		this.authType = authType;
	}

	/**
	 * 获取 authorizerType.
	 */
	public int getAuthorizerType() {
		return authorizerType;
	}

	/**
	 * 设置 authorizerType.
	 * @param authorizerType authorizerType
	 */
	public void setAuthorizerType(int authorizerType) {
		this.authorizerType = authorizerType;
	}

	/**
	 * 获取 personId.
	 */
	public String getPersonId() {
		return personId;
	}

	/**
	 * 设置 personId.
	 * @param personId personId
	 */
	public void setPersonId(String personId) {
		this.personId = personId;
	}

	/**
	 * 参数校验
	 * @throws SuperException 平台异常
	 */
	public void check() throws SuperException {
		// This uses isEmpty rather than isBlank, so a whitespace-only ID such as " " passes.
		if (StringUtils.isEmpty(this.organizeIdNo)) {
			throw ErrorCode.PARAM_ERROR.e("organizeIdNo不能为空");
		}
		if (Objects.isNull(this.organizeIdNoType)) {
			throw ErrorCode.PARAM_ERROR.e("organizeIdNoType不能为空");
		}
		// authType and authorizerType default to AUTH_TO_PLATFORM and ORGANIZE_AUTH, so a request
		// that never sets them passes these two checks. A value set by hand must be one that the
		// enum's isValid accepts.
		if (!AuthTypeEnum.isValid(this.authType)) {
			throw ErrorCode.PARAM_ERROR.e("authType不合法");
		}
		if (!AuthorizerTypeEnum.isValid(this.authorizerType)) {
			throw ErrorCode.PARAM_ERROR.e("authorizerType不合法");
		}
		// The legal-person fields are required only for LEGAL_AUTH. Under the default
		// ORGANIZE_AUTH, legalIdNo and legalIdNoType may stay null. Example: authorizerType set to
		// LEGAL_AUTH with legalIdNo "" fails here even when both organization fields are filled.
		if (authorizerType == AuthorizerTypeEnum.LEGAL_AUTH.getType()) {
			if (StringUtils.isEmpty(this.legalIdNo)) {
				throw ErrorCode.PARAM_ERROR.e("查询法人授权legalIdNo不能为空");
			}
			if (Objects.isNull(this.legalIdNoType)) {
				throw ErrorCode.PARAM_ERROR.e("查询法人授权legalIdNoType不能为空");
			}
		}
		// personId is checked only when authType is AUTH_TO_PERSON. Because this check runs last,
		// a request that lacks both legalIdNo under LEGAL_AUTH and personId reports the
		// legal-person error first.
		if (authType == AuthTypeEnum.AUTH_TO_PERSON.getType()) {
			if (StringUtils.isEmpty(this.personId)) {
				throw ErrorCode.PARAM_ERROR.e("查询授权至经办人personId不能为空");
			}
		}
	}
}
