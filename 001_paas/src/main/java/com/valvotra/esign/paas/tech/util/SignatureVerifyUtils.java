/*
 * Verifies a signature over a text by hashing the text's UTF-8 bytes with the digest part of the
 * algorithm name, then checking the signature value against that digest with a certificate's
 * public key. Two entry points share this path: one takes the algorithm, raw signature,
 * certificate bytes and timestamp data, and also requires TimestampHelper to match the signature
 * to the timestamp; the other pulls the signature, algorithm and certificate out of a CMS (PKCS#7)
 * blob. The static initializer registers the BouncyCastle and SmProvider providers and fixes the
 * algorithm-to-provider map that both paths look up.
 */
package com.valvotra.esign.paas.tech.util;

import com.valvotra.esign.paas.SmProvider;
import com.valvotra.tgpdfsign.util.Sm2CertUtil;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.CollectionStore;
import com.valvotra.esign.paas.timestamp.utils.TimestampHelper;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 签名验证的工具类
 *
 */
public final class SignatureVerifyUtils {

    /**
     * 签名算法与加密机构提供对应关系
     */
    public static Map<String, String> SIGNATURE_ALGO_PROVIDER_MAP = null;

    /**
     * 拆分签名算法的分隔字符
     */
    private final static String SIGNATURE_ALGO_SPLIT_PATTERN = "with";

    /**
     * Fallback separator for names like SHA256WithRSA, which contain no lowercase "with".
     */
    private final static String SIGNATURE_ALGO_SPLIT_PATTERN_CAPITAL = "With";

    private final static String SIGNATURE_SM3_WITH_SM2_ALGO = "SM3withSM2";

    private final static String SIGNATURE_SHA256_WITH_RSA_ALGO = "SHA256WithRSA";

    /**
     * 加载加密机构提供商
     */
    static {
        // The published map is read-only, and lookups are case-sensitive. Its keys are therefore
        // the only algorithm strings that get a provider name; any other name passes a null
        // provider to Signature.getInstance.
        Map<String, String> signatureAlgoProviderMap = new HashMap<>();
        signatureAlgoProviderMap.put(SIGNATURE_SM3_WITH_SM2_ALGO, "SM");
        signatureAlgoProviderMap.put(SIGNATURE_SHA256_WITH_RSA_ALGO, "BC");
        SIGNATURE_ALGO_PROVIDER_MAP = Collections.unmodifiableMap(signatureAlgoProviderMap);
        // Registering the providers at class load makes them available before either verify method
        // asks for a provider by name or uses the BC certificate factory.
        Security.addProvider(new BouncyCastleProvider());
        Security.addProvider(new SmProvider());
    }

    /**
     * 签名验证
     * @param srcStr 签名原文
     * @param signatureAlgo 签名算法
     * @param signatureValue 签名值
     * @param certValue 证书数据
     * @param timestampValue 时间戳信息
     * @return 验签是否通过
     * @throws Exception 验签过程出错
     */
    public static boolean verify(String srcStr, String signatureAlgo, byte[] signatureValue,
                                      byte[] certValue,byte[] timestampValue) throws Exception{

        //签名所使用的算法
        String digestAlgo = null;
        // The lowercase separator is tried first, so SM3withSM2 splits to SM3. SHA256WithRSA has
        // no lowercase "with" and falls to the capitalised split, giving SHA256.
        if(signatureAlgo.contains(SIGNATURE_ALGO_SPLIT_PATTERN)){
            digestAlgo =signatureAlgo.split(SIGNATURE_ALGO_SPLIT_PATTERN)[0];
        }else {
            digestAlgo = signatureAlgo.split(SIGNATURE_ALGO_SPLIT_PATTERN_CAPITAL)[0];
        }
        //计算签名原文的摘要值
        byte[] plainTextDigest = calculateHash(srcStr, digestAlgo);

        //证书对象
        Certificate certificate = null;
        // Certificates are read one after another until the stream is exhausted, so with a chain
        // only the last one is kept. Empty input leaves certificate null and ends in the
        // RuntimeException below.
        CertificateFactory cf = CertificateFactory.getInstance("X.509", BouncyCastleProvider.PROVIDER_NAME);
        ByteArrayInputStream inStream = new ByteArrayInputStream(certValue);
        while (inStream.available() > 0) {
            certificate = cf.generateCertificate(inStream);
        }
        if (certificate == null) {
            throw new RuntimeException("证书信息失败");
        }
        //根据公钥计算签名验证算法
        Signature verifyEngine = null;
        //获取签名验证引擎
        verifyEngine = Signature.getInstance(
                signatureAlgo, SIGNATURE_ALGO_PROVIDER_MAP.get(signatureAlgo));
        //若签名算法为国密算法，则根据证书获取存储的公钥
        PublicKey publicKey = null;
        // For SM3withSM2 the key comes through Sm2CertUtil, which needs the parsed certificate to
        // be an X509Certificate; other algorithms use the certificate's own public key.
        if(SIGNATURE_SM3_WITH_SM2_ALGO.equals(signatureAlgo)){
            publicKey = Sm2CertUtil.getPublicKeyByCert((X509Certificate) certificate);
        }else{
            publicKey = certificate.getPublicKey();
        }
        verifyEngine.initVerify(publicKey);
        // The engine is fed the precomputed digest bytes, not the text, so the signature must
        // cover those bytes. The single & in the return runs the timestamp match even when the
        // signature check fails, and both must be true.
        verifyEngine.update(plainTextDigest);
        //验证签名值，并校验签名值与时间戳信息是否匹配
        return verifyEngine.verify(signatureValue) & TimestampHelper.matchSignatures(signatureValue, timestampValue);
    }

    /**
     * 签名验证
     * @param srcStr 签名原文
     * @param signatureValue P7签名数据
     * @return 验签是否通过
     * @throws Exception 验签过程出错
     */
    public static boolean verify(String srcStr,byte[] signatureValue) throws Exception {
        // 签名值
        byte[] signVal = null;
        String signatureAlgorithm = null;
        // P7文件签名后，使用认证签名CMSSignedData
        ByteArrayInputStream cmsis = new ByteArrayInputStream(signatureValue);
        // The whole signatureValue is parsed as CMS signed data; a malformed blob throws from this
        // constructor.
        CMSSignedData cms = new CMSSignedData(cmsis);
        SignerInformationStore signers = cms.getSignerInfos();
        // Each signer overwrites signVal and signatureAlgorithm, so with several signers only the
        // last one's values are verified.
        for (Object obj : signers.getSigners()) {
            SignerInformation si = (SignerInformation) obj;
            signVal = si.getSignature();
            //根据摘要算法OID确定签名算法
            if (StringUtils.equals("1.2.156.10197.1.401", si.getDigestAlgOID())) {
                // The fixed digest OID selects SM3withSM2; every other digest OID is treated as
                // SHA256WithRSA.
                signatureAlgorithm = SIGNATURE_SM3_WITH_SM2_ALGO;
            } else {
                signatureAlgorithm = SIGNATURE_SHA256_WITH_RSA_ALGO;
            }
        }
        CollectionStore certs = (CollectionStore) cms.getCertificates();
        Iterator iterator = certs.iterator();
        // Only the first certificate in the CMS store is used; an empty store makes next() throw
        // NoSuchElementException.
        X509CertificateHolder x509CertHolder = (X509CertificateHolder) iterator.next();
        JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
        // The holder is converted, re-encoded and re-parsed with the BC factory, so the result is
        // the same kind of certificate object the first verify method works with.
        byte[] encoded = converter.setProvider(new BouncyCastleProvider()).getCertificate(x509CertHolder).getEncoded();
        CertificateFactory factory = CertificateFactory.getInstance("X.509", BouncyCastleProvider.PROVIDER_NAME);
        Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(encoded));
        // Assertions are checked only when enabled at runtime; with no signers, signatureAlgorithm
        // is still null at this point.
        assert signatureAlgorithm != null;
        //签名所使用的算法
        String digestAlgo = null;
        // Same name split as in the other verify method: SM3withSM2 gives SM3, and SHA256WithRSA
        // gives SHA256.
        if(signatureAlgorithm.contains(SIGNATURE_ALGO_SPLIT_PATTERN)){
            digestAlgo =signatureAlgorithm.split(SIGNATURE_ALGO_SPLIT_PATTERN)[0];
        }else {
            digestAlgo = signatureAlgorithm.split(SIGNATURE_ALGO_SPLIT_PATTERN_CAPITAL)[0];
        }
        //计算签名原文的摘要值
        byte[] plainTextDigest = calculateHash(srcStr, digestAlgo);
        //获取签名验证引擎
        Signature signature = Signature.getInstance(
                signatureAlgorithm, SIGNATURE_ALGO_PROVIDER_MAP.get(signatureAlgorithm));
        //若签名算法为国密算法，则根据证书获取存储的公钥
        PublicKey publicKey = null;
        if(SIGNATURE_SM3_WITH_SM2_ALGO.equals(signatureAlgorithm)){
            publicKey = Sm2CertUtil.getPublicKeyByCert((X509Certificate) certificate);
        }else{
            publicKey = certificate.getPublicKey();
        }
        signature.initVerify(publicKey);
        // As in the other method, the engine checks the digest of srcStr rather than srcStr
        // itself; no timestamp is checked on this path.
        signature.update(plainTextDigest);
        //验证签名值
        return signature.verify(signVal);
    }

    /**
     * 按照指定算法计算某文本的摘要值
     * @param srcStr 原文
     * @param algorithm 摘要算法
     * @return 摘要值
     * @throws NoSuchAlgorithmException 摘要算法不支持
     */
    private static byte[] calculateHash(String srcStr, String algorithm) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;

        // Throws NoSuchAlgorithmException when no registered provider offers the digest name
        // derived from the signature algorithm.
        md = MessageDigest.getInstance(algorithm);
        // The text is encoded as UTF-8, so the result depends on that byte form; an empty string
        // yields the digest of zero bytes.
        byte[] bytes = srcStr.getBytes("utf-8");
        md.update(bytes, 0, bytes.length);

        return md.digest();
    }

}
