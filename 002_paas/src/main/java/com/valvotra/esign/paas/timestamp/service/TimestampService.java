package com.valvotra.esign.paas.timestamp.service;

import com.valvotra.esign.paas.timestamp.exception.TimestampException;
import com.valvotra.esign.paas.timestamp.model.bean.TimestampInfo;
import com.valvotra.esign.paas.timestamp.model.bean.TimestampResult;
import com.valvotra.tgpdfsign.enums.TimestampDigestAlgorithms;
import org.bouncycastle.asn1.ASN1EncodableVector;

import java.util.List;

/**
 * 时间戳服务
 */
public interface TimestampService {

    /**
     * 获取时间戳，主地址失败时依次尝试备用地址
     * @return 时间戳响应(base64)
     */
    String get(byte[] bytes, String tsaUrl, List<String> tsaUrlBakList, TimestampDigestAlgorithms digestAlgorithm) throws TimestampException;

    /**
     * 时间戳响应转为签名的非签名属性
     */
    ASN1EncodableVector getTimestamp(String timeStampRespBase64) throws TimestampException;

    /**
     * 从时间戳响应中取时间戳令牌(base64)
     */
    String getTimestampToken(String timestamp) throws TimestampException;

    /**
     * 解析时间戳响应或令牌
     */
    TimestampResult<TimestampInfo> getTimestampDetail(String timestamp);

    /**
     * 解析时间戳令牌
     */
    TimestampResult<TimestampInfo> getTimestampFromToken(String timeStampToken);

    /**
     * 解析PKCS7签名中的时间戳
     */
    TimestampResult<TimestampInfo> getTimestampFromPkcs7(String pkcs7);

    /**
     * 验证时间戳与原文是否匹配
     */
    TimestampResult<Boolean> verifyTimestamp(byte[] bytes, String timestamp);
}
