/*
 * Obtains RFC 3161 timestamps for a byte array and reads them back. get hashes the bytes, asks the
 * primary TSA URL and then each backup URL in turn through requestTimestamp, and returns the first
 * response as base64. The other methods decode that base64 response, a bare token, or a PKCS#7
 * signature with Bouncy Castle. getTimestamp builds the attribute structure that
 * getTimestampFromPkcs7 later finds by the same identifier. The detail readers share
 * toTimestampInfo for time, algorithm and imprint, and fillCertificateInfo for the signing
 * certificate. They report most failures as TimestampResult error codes, but getTimestampFromToken
 * throws.
 */
package com.valvotra.esign.paas.timestamp.service.impl;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import com.valvotra.esign.paas.timestamp.model.bean.TimestampInfo;
import com.valvotra.esign.paas.timestamp.model.bean.TimestampResult;
import com.valvotra.esign.paas.timestamp.exception.ErrorCode;
import com.valvotra.esign.paas.timestamp.exception.TimestampException;
import com.valvotra.esign.paas.timestamp.service.TimestampService;
import com.valvotra.esign.paas.timestamp.utils.AlgorithmUtils;
import com.valvotra.tgtext.util.Base64Util;
import com.valvotra.esign.paas.timestamp.utils.TsaClient;
import com.valvotra.tgpdfsign.enums.TimestampDigestAlgorithms;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.Security;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimestampServiceImpl implements TimestampService{
    private static final Logger log = LoggerFactory.getLogger(TimestampServiceImpl.class);
    private static final String SecurityBouncyCastleProvider = "";
    private static final String OID = "";

    /**
     * Returns the base64 TSA response for the digest of bytes, or null when every URL fails; only
     * the hash is sent, never the bytes. Example: the primary fails and the backups are [a, b]; a
     * fails and b answers, so b's response is returned.
     */
    @Override
    public String get(byte[] bytes, String tsaUrl, List<String> tsaUrlBakList, TimestampDigestAlgorithms digestAlgorithm) throws TimestampException {
        try {
            //注册安全提供者
            if (null == (Security.getProvider(SecurityBouncyCastleProvider)))
                Security.addProvider(new BouncyCastleProvider());


            // getDigest() must name an algorithm that a registered provider knows; an unknown name
            // raises NoSuchAlgorithmException, which the catch rethrows as TimestampException.
            MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm.getDigest());
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();

            //获取时间戳返回数据
            String timestamp = requestTimestamp(StringUtils.isEmpty(tsaUrl) ? "" : tsaUrl, digest, digestAlgorithm);
            // requestTimestamp turns every failure into null, so an empty value here means the
            // primary TSA failed. tsaUrlBakList is read only in that case and must then be
            // non-null, or the resulting exception ends as a TimestampException.
            if (StringUtils.isEmpty(timestamp)) {
                //循环重试
                for (String tsaUrlBak : tsaUrlBakList) {
                    timestamp = requestTimestamp(tsaUrlBak, digest, digestAlgorithm);
                    if (StringUtils.isNotEmpty(timestamp)) {
                        return timestamp;
                    }
                }
            }
            //返回数据
            return timestamp;
        } catch (Exception e) {
            log.warn("get timestamp response  error :{}", e);
            throw new TimestampException(e.getMessage());
        }

    }

    /**
     * Wraps the token from a base64 response as SEQUENCE { OID, SET { token } } inside a
     * one-element vector. getTimestampFromPkcs7 searches a signer's unsigned attributes for this
     * shape under the same OID. A response without a token fails at getEncoded and surfaces as
     * TimestampException.
     */
    @Override
    public ASN1EncodableVector getTimestamp(String timeStampRespBase64) throws TimestampException {
        try {
            TimeStampResponse timeStampResponse = new TimeStampResponse(Base64Util.decode(timeStampRespBase64));
            TimeStampToken timeStampToken = timeStampResponse.getTimeStampToken();
            ASN1InputStream ais;
            ais = new ASN1InputStream(new ByteArrayInputStream(timeStampToken.getEncoded()));
            ASN1EncodableVector pkcs7Vector = new ASN1EncodableVector();
            ASN1EncodableVector signAttr = new ASN1EncodableVector();
            ASN1ObjectIdentifier historyAttrOID = new ASN1ObjectIdentifier(OID);
            signAttr.add(historyAttrOID);
            // TimeStampToken is not itself an ASN.1 object, so its encoding is parsed back into a
            // sequence that DERSet can hold.
            ASN1Sequence seq = (ASN1Sequence) ais.readObject();
            DERSet signAttrValueSet = new DERSet(seq);
            signAttr.add(signAttrValueSet);
            pkcs7Vector.add(new DERSequence(signAttr));
            return pkcs7Vector;
        } catch (Exception e) {
            log.warn("get timestamp response  error :{}", e);
            throw new TimestampException(e.getMessage());
        }

    }

    /**
     * Drops the status part of a base64 response and returns only the token, base64-encoded; this
     * is the input getTimestampFromToken expects.
     */
    @Override
    public String getTimestampToken(String timestamp) throws TimestampException {
        try {
            TimeStampResponse ts = new TimeStampResponse(Base64Util.decode(timestamp));
            return Base64Util.encode(ts.getTimeStampToken().getEncoded());
        } catch (Exception e) {
            log.warn("getTimestampToken  error :{}", e);
            throw new TimestampException(e.getMessage());
        }

    }

    /**
     * 请求timestamp
     */
    private String requestTimestamp(String tsaUrl, byte[] digest, TimestampDigestAlgorithms digestAlgorithm) {
        try {
            TsaClient tsaClient = new TsaClient(tsaUrl, null, 0, null, null);

            byte[] response = tsaClient.getTimeStampResponse(digest, digestAlgorithm);
            return Base64Util.encode(response);
        } catch (Exception e) {
            log.warn("get timestamp response  error :{},tsaUrl：{}", e, tsaUrl);
            // Any failure, whether network or parsing, is logged and becomes null, so get moves on
            // to the next URL instead of aborting.
            return null;
        }
    }

    /**
     * Accepts either a full TSA response or a bare token in base64 and reports its details.
     * Decoding errors, and responses without a token, return conResp instead of throwing;
     * certificate errors come back from fillCertificateInfo as analyzeResp.
     */
    @Override
    public TimestampResult<TimestampInfo> getTimestampDetail(String timestamp) {
        TimeStampToken timeStampToken;
        try {
            byte[] bytePKCS7CMS = Base64Util.decode(timestamp);
            TimeStampResponse timeStampResponse = null;

            //以OID开头时按时间戳令牌(ContentInfo)处理并包装成响应，否则按时间戳响应解析
            ASN1Sequence cmsNoOID = ASN1Sequence.getInstance(new ASN1InputStream(bytePKCS7CMS).readObject());
            // A TimeStampResp starts with its PKIStatusInfo sequence, while a ContentInfo starts
            // with its content-type OID, so element 0 tells the two apart.
            if(cmsNoOID.getObjectAt(0) instanceof ASN1ObjectIdentifier){
                ContentInfo timeStampInfo = ContentInfo.getInstance(cmsNoOID);
                // Marking the synthesized response granted lets the bare-token path share the
                // token extraction below with the response path.
                TimeStampResp resp = new TimeStampResp(new PKIStatusInfo(PKIStatus.granted),timeStampInfo);
                timeStampResponse = new TimeStampResponse(resp);
            }else{
                timeStampResponse = new TimeStampResponse(bytePKCS7CMS);
            }

            timeStampToken = timeStampResponse.getTimeStampToken();
            //未批准的响应不带时间戳令牌
            if (timeStampToken == null) {
                return new TimestampResult<>(ErrorCode.conResp);
            }
        } catch (Exception e) {
            log.warn("convert response  error :{}", e);
            return new TimestampResult<>(ErrorCode.conResp);
        }
        TimestampInfo timestampInfo = toTimestampInfo(timeStampToken);
        return fillCertificateInfo(new TimestampResult<>(timestampInfo), timeStampToken);
    }

    /**
     * Reads a base64 bare token, such as the output of getTimestampToken; unlike
     * getTimestampDetail, it throws TimestampException on a parse error instead of returning an
     * error code.
     */
    @Override
    public TimestampResult<TimestampInfo> getTimestampFromToken(String timeStampToken) {
        try {
            byte[] bytePKCS7CMS = Base64Util.decode(timeStampToken);
            ASN1Sequence cmsSequence = ASN1Sequence.getInstance(new ASN1InputStream(bytePKCS7CMS).readObject());

            ContentInfo timeStampInfo = ContentInfo.getInstance(cmsSequence);
            TimeStampToken cmpTimeStampToken = new TimeStampToken(timeStampInfo);
            TimestampInfo timestampInfo = toTimestampInfo(cmpTimeStampToken);
           return fillCertificateInfo(new TimestampResult<TimestampInfo>(timestampInfo),cmpTimeStampToken);
        }  catch (Exception e) {
            log.warn("getTimestampFromToken  error :{}", e);
            throw new TimestampException(e.getMessage());
        }

    }

    /**
     * Reads the first value of the timestamp attribute on the first signer of a base64 CMS
     * signature, using the OID that getTimestamp writes. A missing attribute set, attribute or
     * value gives TimeStampNull. CMS errors give conPKCS7 and token errors give conResp. Anything
     * else, such as a signature with no signers, gives analyzeResp.
     */
    @Override
    public TimestampResult<TimestampInfo> getTimestampFromPkcs7(String pkcs7) {
        try {
            CMSSignedData data = new CMSSignedData(Base64Util.decode(pkcs7));
            SignerInformation signer = data.getSignerInfos().getSigners().iterator().next();
            if (signer.getUnsignedAttributes() == null) {
                return new TimestampResult<>(ErrorCode.TimeStampNull);
            }
            Attribute attribute = signer.getUnsignedAttributes().get(new ASN1ObjectIdentifier(OID));
            if (attribute == null) {
                return new TimestampResult<>(ErrorCode.TimeStampNull);
            }
            ASN1Set attrValues = attribute.getAttrValues();
            if (attrValues == null || attrValues.size() == 0) {
                return new TimestampResult<>(ErrorCode.TimeStampNull);
            }
            ASN1Sequence cmsSequence = ASN1Sequence.getInstance(attrValues.getObjectAt(0));
            ContentInfo timeStampInfo = ContentInfo.getInstance(cmsSequence);
            TimeStampToken cmpTimeStampToken = new TimeStampToken(timeStampInfo);
            TimestampInfo timestampInfo = toTimestampInfo(cmpTimeStampToken);
            return fillCertificateInfo(new TimestampResult<TimestampInfo>(timestampInfo),cmpTimeStampToken);
        }catch (CMSException e) {
            log.warn("convert PKCS7  error :{}", e);
            return new TimestampResult<>(ErrorCode.conPKCS7);
        }catch (TSPException e) {
            log.warn("convert response  error :{}", e);
            return new TimestampResult<>(ErrorCode.conResp);
        } catch (Exception e) {
            log.warn("getTimestampFromPkcs7  error :{}", e);
            return new TimestampResult<>(ErrorCode.analyzeResp);
        }
    }

    /**
     * Copies only what the token info itself holds: the generation time in epoch milliseconds, the
     * hash algorithm name that AlgorithmUtils maps from its dotted OID, and the base64 imprint;
     * the certificate fields are left to fillCertificateInfo.
     */
    private TimestampInfo toTimestampInfo(TimeStampToken timeStampToken){
        TimestampInfo timestampInfo = new TimestampInfo();
        timestampInfo.setGenTime(timeStampToken.getTimeStampInfo().getGenTime().getTime());
        timestampInfo.setHashAlg(AlgorithmUtils.getAlgorithmName(timeStampToken.getTimeStampInfo().getHashAlgorithm().getAlgorithm().toString()));
        timestampInfo.setMessageImprint(Base64Util.encode(timeStampToken.getTimeStampInfo().getMessageImprintDigest()));
        return timestampInfo;
    }

    /**
     * The result data is the boolean from TsaClient.verify on the bytes and the decoded timestamp;
     * an exception yields a verifyResp error result rather than false.
     */
    @Override
    public TimestampResult<Boolean> verifyTimestamp(byte[] bytes, String timestamp) {
        boolean verify = false;
        try {
            verify = TsaClient.verify(bytes, Base64Util.decode(timestamp));
        } catch (Exception e) {
            log.warn("verifyTimestamp  error :{}", e);
            return new TimestampResult<Boolean>(ErrorCode.verifyResp);
        }
        return new TimestampResult<>(verify);
    }

    /**
     * 填充证书相关信息
     */
    private TimestampResult fillCertificateInfo(TimestampResult<TimestampInfo> timestampResult, TimeStampToken timeStampToken) {
        // Only the first certificate the token carries is used; a token without certificates
        // leaves certBase64, issuer, name and serialNumber null. On an exception the whole result
        // is replaced by analyzeResp, discarding the time fields already set.
        try {
            Iterator it = timeStampToken.getCertificates().getMatches(null).iterator();
            if (it.hasNext()) {
                X509CertificateHolder cert = (X509CertificateHolder) it.next();
                timestampResult.getData().setCertBase64(Base64Util.encode(cert.getEncoded()));
                //颁发者
                Map<String, String> issuerMap = getMapFromDn((cert.getIssuer().toString()));
                // A missing DN entry is stored as an empty string, so issuer and name are never
                // null once a certificate is found.
                timestampResult.getData().setIssuer(issuerMap.get("") == null ? "" : issuerMap.get(""));
                //主体
                Map<String, String> subjectMap = getMapFromDn((cert.getSubject().toString()));
                timestampResult.getData().setName(subjectMap.get("") == null ? "" : subjectMap.get(""));
                //序列号
                timestampResult.getData().setSerialNumber(cert.getSerialNumber().toString(16).toUpperCase());
            }
        } catch (Exception e) {
            log.warn("get response detail error :{}", e);
            return new TimestampResult<TimestampInfo>(ErrorCode.analyzeResp);
        }
        return timestampResult;
    }

    /**
     * 根据SubjectDN或者IssuerDN获取集合
     */
    private static Map<String, String> getMapFromDn(String dn) {
        Map<String, String> map = new HashMap<String, String>();
        if (null != dn) {
            //转义的逗号(\,)属于属性值，不作分隔
            String[] content = dn.split("(?<!\\\\),");
            for (int i = 0; i < content.length; i++) {
                // Each part is cut at its first '=' and neither side is trimmed, so
                // "CN=a\,b,O=x=y" maps CN to "a\,b" with the escape kept, and O to "x=y". A
                // repeated attribute keeps its last value. A part without '=', including an empty
                // dn, throws StringIndexOutOfBoundsException, which fillCertificateInfo turns into
                // analyzeResp.
                int index = content[i].indexOf('=');
                map.put(content[i].substring(0, index),
                        content[i].substring(index + 1));
            }
        }
        return map;
    }
}
