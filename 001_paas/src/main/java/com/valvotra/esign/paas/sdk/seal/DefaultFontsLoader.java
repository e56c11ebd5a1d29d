/*
 * Supplies fonts by delegating to FontUtil: getFont loads the named font and then derives the
 * requested style and size, getFontBytes returns its raw bytes, and getResource returns an empty
 * string for any name.
 */
package com.valvotra.esign.paas.sdk.seal;

import com.valvotra.esign.paas.seal.sdk.util.FontUtil;

import java.awt.Font;

/**
 * 默认实现，字体取自 classpath 的 fonts/{fontName}.ttf，没有该文件时用随包字体
 *
 */
public class DefaultFontsLoader implements IFontsLoader {

    @Override
    public Font getFont(String fontName, int fontStyle, float fontSize) {
        return FontUtil.loadFont(fontName).deriveFont(fontStyle, fontSize);
    }

    @Override
    public String getResource(String resName) {
        return "";
    }

    @Override
    public byte[] getFontBytes(String fontName) {
        return FontUtil.loadFontBytes(fontName);
    }

}
