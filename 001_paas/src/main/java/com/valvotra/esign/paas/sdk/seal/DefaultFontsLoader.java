package com.valvotra.esign.paas.sdk.seal;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * 默认实现，字体取自 JLabel 的默认字体
 *
 */
public class DefaultFontsLoader implements IFontsLoader {

    /**
     * fontName is ignored, and every call builds a new JLabel to read its font.
     */
    @Override
    public Font getFont(String fontName, int fontStyle, float fontSize) {
        // Only the style and size follow the arguments; the family is always the JLabel default.
        return new JLabel().getFont().deriveFont(fontStyle, fontSize);
    }

    @Override
    public String getResource(String resName) {
        return "";
    }

    /**
     * An empty array rather than null, so callers need no null check.
     */
    @Override
    public byte[] getFontBytes(String fontName) {
        return new byte[0];
    }

}
