package com.valvotra.esign.paas.seal.sdk.enums;

/**
 * 绘制规则，椭圆章按规则选择画师
 *
 */
public enum DrawRuleTypeEnum {

    /**
     * B端规则：横向文的字宽、字高和到中线的距离都必须给出
     */
    BUSINESS
}
