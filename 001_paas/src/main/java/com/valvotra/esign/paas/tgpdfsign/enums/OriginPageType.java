/*
 * Maps integer codes to the page corner that placement coordinates are measured from: 1 for
 * lower-left, 2 for upper-left.
 */
package com.valvotra.esign.paas.tgpdfsign.enums;

/**
 * Pdf页面的加盖起始点类型
 */
public enum OriginPageType {

    LeftBottomCorner(1),

    TopLeftCorner(2);

    private int type;

    private OriginPageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static OriginPageType getType(int type) {
        for (OriginPageType sd : OriginPageType.values()) {
            if (sd.getType() == type) {
                return sd;
            }
        }
        // Unmatched codes fall back to LeftBottomCorner, which matches the usual PDF origin.
        return LeftBottomCorner;
    }
}
