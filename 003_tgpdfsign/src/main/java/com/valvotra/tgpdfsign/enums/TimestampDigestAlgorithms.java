/*
 * Names the timestamp digest algorithms together with their standard algorithm strings.
 */
package com.valvotra.tgpdfsign.enums;

/**
 * 时间戳摘要算法
 */
public enum TimestampDigestAlgorithms {
	SHA256("SHA-256"),
	SM3("SM3"),
	SHA1("SHA-1");
	
	private String digest;
	
	private TimestampDigestAlgorithms(String digest) {
		this.digest = digest;
	}

	public String getDigest() {
		return digest;
	}
	
	/**
	 * Matches case-insensitively on either the constant name or the algorithm string, so "sha-256"
	 * and "SHA256" both give SHA256. Unknown text and null match nothing and also yield SHA256.
	 */
	public static TimestampDigestAlgorithms getDigest(String digest) {
		for(TimestampDigestAlgorithms timestampDigestAlgorithms : TimestampDigestAlgorithms.values()) {
			if (timestampDigestAlgorithms.name().equalsIgnoreCase(digest)
					|| timestampDigestAlgorithms.getDigest().equalsIgnoreCase(digest)) {
				return timestampDigestAlgorithms;
			}
		}

		return TimestampDigestAlgorithms.SHA256;
	}
}
