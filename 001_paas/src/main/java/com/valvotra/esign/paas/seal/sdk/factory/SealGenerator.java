package com.valvotra.esign.paas.seal.sdk.factory;

import com.valvotra.esign.paas.seal.sdk.enums.DrawRuleTypeEnum;
import com.valvotra.esign.paas.seal.sdk.request.SealBaseRequest;
import com.valvotra.esign.paas.seal.sdk.response.SealImageResponse;

/**
 * 印章生成器：把绘制参数换算成像素，交给画师绘制，输出 png
 *
 */
public interface SealGenerator {

    /**
     * 生成印章
     *
     * @param request          绘制参数
     * @param drawRuleTypeEnum 绘制规则，可为空
     * @return png 图片
     */
    SealImageResponse generate(SealBaseRequest request, DrawRuleTypeEnum drawRuleTypeEnum);
}
