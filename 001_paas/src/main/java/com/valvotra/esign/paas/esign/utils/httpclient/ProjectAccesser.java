package com.valvotra.esign.paas.esign.utils.httpclient;

/**
 * The project's credentials for the open API: its id with either the project secret (HMAC) or an
 * RSA private key of the project and the e-sign public key.
 */
public class ProjectAccesser {

	private String projectId;

	private String userSecret;

	private String privateKey;

	private String esignPublicKey;

	public ProjectAccesser(final String projectId, final String userSecret) {
		this.projectId = projectId;
		this.userSecret = userSecret;
	}

	public ProjectAccesser(final String projectId, final String privateKey, final String esignPublicKey) {
		this.projectId = projectId;
		this.privateKey = privateKey;
		this.esignPublicKey = esignPublicKey;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getUserSecret() {
		return userSecret;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public String getEsignPublicKey() {
		return esignPublicKey;
	}

	/**
	 * True when the requests are signed with the RSA private key.
	 */
	public boolean isRsa() {
		return null != privateKey;
	}
}
