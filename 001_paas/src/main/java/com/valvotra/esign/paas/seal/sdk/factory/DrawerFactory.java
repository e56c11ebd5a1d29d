/*
 * Maps a seal type to a new generator: RECT_SEAL to RectSealGenerator and ELLIPSE_SEAL to
 * EllipseSealGenerator. A null type, or any constant without a case, throws SealSdkException.
 */
package com.valvotra.esign.paas.seal.sdk.factory;

import com.valvotra.esign.paas.seal.sdk.enums.DrawRuleTypeEnum;
import com.valvotra.esign.paas.seal.sdk.enums.SealTypeEnum;
import com.valvotra.esign.paas.seal.sdk.exception.SealSdkException;

/**
 * 按印章类型取生成器；绘制规则由生成器用来选画师
 *
 */
public class DrawerFactory {

    private DrawerFactory() {

    }

    /**
     * The rule argument plays no part in the choice here; each call returns a fresh generator.
     */
    public static SealGenerator getGenerator(SealTypeEnum sealTypeEnum, DrawRuleTypeEnum drawRuleTypeEnum) {
        if (sealTypeEnum == null) {
            throw new SealSdkException("sealTypeEnum is null");
        }
        switch (sealTypeEnum) {
            case RECT_SEAL:
                return new RectSealGenerator();
            case ELLIPSE_SEAL:
                return new EllipseSealGenerator();
            default:
                throw new SealSdkException("unsupported seal type: " + sealTypeEnum);
        }
    }
}
