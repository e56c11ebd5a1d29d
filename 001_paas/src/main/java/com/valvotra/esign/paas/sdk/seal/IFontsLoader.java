package com.valvotra.esign.paas.sdk.seal;

import java.awt.Font;

/**
 * Implementations supply the font and resources for drawing seals; fontStyle takes java.awt.Font
 * style constants.
 */
public interface IFontsLoader {

    Font getFont(String fontName, int fontStyle, float fontSize);

    /**
     * 获取静态资源
     */
    String getResource(String resName);

    /**
     * DefaultFontsLoader returns the bytes of fonts/{fontName}.ttf, or of the shipped font when
     * there is no such file.
     */
    byte[] getFontBytes(String fontName);
}
