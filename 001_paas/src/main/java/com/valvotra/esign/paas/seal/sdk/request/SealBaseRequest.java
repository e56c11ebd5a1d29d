/*
 * Holds what every seal shares: type, colour, dpi, width, height, an optional border and the unit.
 * AbstractSealGenerator rejects a dpi of zero or below and converts width, height and border to
 * pixels. It uses dpi when the unit is MM and otherwise rounds the values as pixels, then copies
 * the colour; DrawerFactory uses the type to pick a generator.
 */
package com.valvotra.esign.paas.seal.sdk.request;

import com.valvotra.esign.paas.seal.sdk.enums.SealColor;
import com.valvotra.esign.paas.seal.sdk.enums.SealTypeEnum;
import com.valvotra.esign.paas.seal.sdk.enums.UnitEnum;

/**
 * 印章绘制的公共参数，宽、高和边框的单位由 unit 决定
 *
 */
public class SealBaseRequest {

    /**
     * 印章类型
     */
    private SealTypeEnum sealTypeEnum;

    /**
     * 印章颜色
     */
    private SealColor sealColor;

    /**
     * 分辨率
     */
    private int dpi;

    /**
     * 宽
     */
    private float width;

    /**
     * 高
     */
    private float height;

    /**
     * 边框宽度，为空时不画边框
     */
    private Float borderWidth;

    /**
     * 尺寸单位
     */
    private UnitEnum unit;

    public SealTypeEnum getSealTypeEnum() {
        return sealTypeEnum;
    }

    public void setSealTypeEnum(SealTypeEnum sealTypeEnum) {
        this.sealTypeEnum = sealTypeEnum;
    }

    public SealColor getSealColor() {
        return sealColor;
    }

    public void setSealColor(SealColor sealColor) {
        this.sealColor = sealColor;
    }

    /**
     * Must be positive: generate throws SealSdkException otherwise, even when the unit is not MM.
     */
    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Null means no border; any other value is converted like width and height.
     */
    public Float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(Float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public UnitEnum getUnit() {
        return unit;
    }

    public void setUnit(UnitEnum unit) {
        this.unit = unit;
    }
}
