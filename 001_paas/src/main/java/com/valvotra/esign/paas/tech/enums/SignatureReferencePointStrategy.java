/*
 * Chooses which point of a stamp image is placed on the x,y anchor: the top-left corner or the
 * centre.
 */
package com.valvotra.esign.paas.tech.enums;

import com.valvotra.esign.paas.tgpdfsign.enums.OriginSignType;

/**
 * 描述：签署策略
 */
public enum SignatureReferencePointStrategy {
    TOP_LEFT(OriginSignType.TopLeftCorner),//以图片的左上角定位，即左上角对准x,y的定位点
    CENTRAL(OriginSignType.CentralPoint);//以图片的中心点定位，即中心点对准x,y的定位点

    private OriginSignType strategy;

    SignatureReferencePointStrategy(final OriginSignType strategy) {
        this.strategy = strategy;
    }

    /**
     * Delegates to the wrapped OriginSignType, so the numeric code is defined there and not in
     * this enum.
     */
    public int type() {
        return this.strategy.getType();
    }
}
