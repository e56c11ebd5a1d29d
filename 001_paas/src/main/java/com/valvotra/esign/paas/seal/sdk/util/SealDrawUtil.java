/*
 * Entry points for drawing ellipse and rectangle seals. Both pass the request to the generator
 * that DrawerFactory picks from the request's seal type and a draw rule, and return that
 * generator's image response. Ellipse requests supply their own draw rule, while rectangle
 * requests pass null for it.
 */
package com.valvotra.esign.paas.seal.sdk.util;

import com.valvotra.esign.paas.seal.sdk.enums.DrawRuleTypeEnum;
import com.valvotra.esign.paas.seal.sdk.factory.DrawerFactory;
import com.valvotra.esign.paas.seal.sdk.request.EllipseSealRequest;
import com.valvotra.esign.paas.seal.sdk.request.RectSealRequest;
import com.valvotra.esign.paas.seal.sdk.request.SealBaseRequest;
import com.valvotra.esign.paas.seal.sdk.response.SealImageResponse;

/**
 * 绘制印章的工具类
 *
 **/
public class SealDrawUtil {

    private SealDrawUtil() {

    }

    /**
     * 绘制椭圆章的印章
     *
     * @param sealRequest 椭圆章绘制参数
     * @return SealImageResponse
     */
    public static SealImageResponse draw(EllipseSealRequest sealRequest) {
        return doDraw(sealRequest, sealRequest.getDrawRuleTypeEnum());
    }

    /**
     * 绘制矩形章章的印章
     *
     * @param sealRequest 矩形章绘制参数
     * @return SealImageResponse
     */
    public static SealImageResponse draw(RectSealRequest sealRequest) {
        return doDraw(sealRequest, null);
    }

    private static <T extends SealBaseRequest> SealImageResponse doDraw(T sealRequest,
                                                                        DrawRuleTypeEnum drawRuleTypeEnum) {
        // The same rule value both selects the generator and is passed to generate, so the two
        // always agree.
        return DrawerFactory.getGenerator(sealRequest.getSealTypeEnum(), drawRuleTypeEnum)
                .generate(sealRequest, drawRuleTypeEnum);
    }
}
