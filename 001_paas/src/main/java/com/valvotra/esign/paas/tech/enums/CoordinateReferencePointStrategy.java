/*
 * Maps the two stamp reference corners, top-left and bottom-left, onto the PDF signing library's
 * origin types and returns that type's integer code.
 */
package com.valvotra.esign.paas.tech.enums;

import com.valvotra.esign.paas.tgpdfsign.enums.OriginPageType;

/**
 * @description: 盖章点参照点
 */
public enum CoordinateReferencePointStrategy {

    TOP_LEFT(OriginPageType.TopLeftCorner),
    LEFT_BOTTOM(OriginPageType.LeftBottomCorner);

    CoordinateReferencePointStrategy(OriginPageType strategy) {
        this.strategy = strategy;
    }

    private OriginPageType strategy;

    public int type() {
        return strategy.getType();
    }
}
