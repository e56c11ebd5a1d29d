package com.valvotra.esign.paas.gm;

import com.valvotra.esign.paas.gm.seal.SesSeal;
import com.valvotra.esign.paas.gm.signature.SesSignature;
import com.valvotra.esign.paas.gm.signature.TbsSign;

import java.util.Base64;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 国标电子签章的组装：先构造待签名数据，签名后封装为电子签章。
 */
public final class GmSignUtil {

    /**
     * TBS_Sign版本号。
     */
    private static final int TBS_SIGN_VERSION = 4;

    private GmSignUtil() {
    }

    /**
     * 构造待签名数据，签章时间取当前时间。
     *
     * @param seal     电子印章
     * @param dataHash 原文SM3杂凑值
     * @return 待签名数据，签章人对其DER编码签名
     */
    public static TbsSign createSignature(SesSeal seal, byte[] dataHash) {
        return new TbsSign(TBS_SIGN_VERSION, seal, new Date(), dataHash, "");
    }

    /**
     * 封装电子签章。
     *
     * @param toSign    待签名数据
     * @param cert      签章者证书(DER)
     * @param signature 对toSign的DER编码的SM2签名值(DER)
     * @param timestamp 时间戳(DER)的base64编码，为空时不带时间戳
     * @return 电子签章
     */
    public static SesSignature packageSignature(TbsSign toSign, byte[] cert, byte[] signature, String timestamp) {
        byte[] timeStamp = StringUtils.isBlank(timestamp) ? null : Base64.getMimeDecoder().decode(timestamp);
        return new SesSignature(toSign, cert, signature, timeStamp);
    }
}
