package com.valvotra.tgpdfsign.util;

import com.valvotra.esign.paas.ec.Sm2PublicKey;

import java.security.PublicKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x509.Certificate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 国密证书公钥工具类
 *
 */
public class Sm2CertUtil {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(Sm2CertUtil.class);

	
	/**
	 * Parses the certificate's DER with Bouncy Castle and reads its SM2 public key point. Throwable is
	 * caught, so even Errors are only logged and null is returned.
	 */
	public static PublicKey getPublicKeyByCert(X509Certificate signCert)
	{
		Sm2PublicKey publicKey = null;
		try
		{
			ASN1InputStream ais = new ASN1InputStream(signCert.getEncoded());
			ASN1Sequence aseq = (ASN1Sequence)ais.readObject();
			Certificate cert = Certificate.getInstance(aseq);
			publicKey = new Sm2PublicKey(GMNamedCurves.getByName("sm2p256v1").getCurve()
					.decodePoint(cert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes()));
		}catch(Throwable e)
		{
			LOGGER.error("获取公钥失败", e);
		}
		
		return publicKey;
	}
}
