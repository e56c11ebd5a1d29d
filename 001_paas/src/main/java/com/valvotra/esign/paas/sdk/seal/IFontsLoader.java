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
     * DefaultFontsLoader returns an empty array here rather than null.
     */
    byte[] getFontBytes(String fontName);
}
