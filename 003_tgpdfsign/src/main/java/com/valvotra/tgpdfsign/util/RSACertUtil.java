/*
 * Reads the public key from an X.509 certificate by re-parsing its encoded bytes with the standard
 * CertificateFactory; a failure is logged and null is returned.
 */
package com.valvotra.tgpdfsign.util;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RSA证书公钥工具类
 *
 */
public class RSACertUtil {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(RSACertUtil.class);

	
	public static PublicKey getPublicKeyByCert(X509Certificate signCert)
	{
		PublicKey publicKey = null;
		try
		{
			ByteArrayInputStream bIn = new ByteArrayInputStream(signCert.getEncoded());
			
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			
			// Reads certificates until the stream is used up, keeping the last one's key; a single
			// certificate gives one pass.
			while (bIn.available() > 0) {
		         Certificate x509cert = cf.generateCertificate(bIn);
		         publicKey = x509cert.getPublicKey();
			}
		}catch(Exception ex)
		{
			LOGGER.error("获取公钥失败", ex);
		}
		
		return publicKey;
	}
}
