/*
 * Lists the personal seal template kinds, each carrying a lowercase string key returned by disc();
 * the key is set only in the constructor and has no setter.
 */
package com.valvotra.esign.paas.sdk.seal;

/**
 * 个人印章模板枚举。
 *
 */
public enum PersonalSealTemplate {

	SQUARE("square"), // 正方形
	RECTANGLE("rectangle"), // 长方形
	FZKC("fzkc"),
	YYGXSF("yygxsf"),
	HYLSF("hylsf"),
	STAR("star"), // 五角星
	OVAL("oval"),
	BORDERLESS("borderless"),
	HWLS("hwls"),
	YGYJFCS("ygyjfcs"),
	YGYMBXS("ygymbxs"),
	HWXKBORDER("hwxkborder"),
	HWXK("hwxk"),
	RECT("rect"),
	DEDICATED("dedicated"),
	STRIP("strip");

	private String disc;

	private PersonalSealTemplate(String disc) {
		this.disc = disc;
	}

	public String disc() {
		return disc;
	}

}
