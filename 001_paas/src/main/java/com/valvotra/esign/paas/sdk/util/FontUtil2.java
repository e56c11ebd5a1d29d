/*
 * Chooses, once per class load, which font loader class to use, and snapshots the names of fonts
 * installed on the machine. The optional extension loader is taken only if it can be found by name
 * and directly implements IFontsLoader; otherwise DefaultFontsLoader is used. getFont and
 * getFontBytes create a fresh loader instance on every call. isSystemFontAvailable checks the
 * snapshot, and loadFontBytes reads a font from the classpath instead.
 */
package com.valvotra.esign.paas.sdk.util;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.sdk.seal.DefaultFontsLoader;
import com.valvotra.esign.paas.sdk.seal.IFontsLoader;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 字体工具
 *
 */

public class FontUtil2 {


    private static final Logger LOGGER = LoggerFactory.getLogger(FontUtil2.class);

    private static final String EXT_FONT_LOADER_CLASS_NAME = "com.valvotra.esign.paas.esign.ext.sdk.seal.ExtFontLoader";

    /**
     * True only when the extension loader was found and accepted; it is set once by the static
     * initialiser.
     */
    private static boolean extFontLoaderAvailable = false;

    private static Class<? extends IFontsLoader> fontLoaderClass;

    private static final Set<String> systemFontNames = new HashSet<String>();

    static {
        try {
            Class<?> fontLoaderClazz = Class.forName(EXT_FONT_LOADER_CLASS_NAME);
            Class<?>[] interfaces = fontLoaderClazz.getInterfaces();
            // getInterfaces lists only interfaces declared directly on the class, so a class that
            // inherits IFontsLoader through a superclass is not accepted.
            for (Class<?> inter : interfaces) {
                if (inter.equals(IFontsLoader.class)) {
                    fontLoaderClass = (Class<? extends IFontsLoader>) fontLoaderClazz;
                    extFontLoaderAvailable = true;
                    break;
                }
            }

            if (null == fontLoaderClass) {
                fontLoaderClass = DefaultFontsLoader.class;
                extFontLoaderAvailable = false;
            }
        } catch (ClassNotFoundException e) {
            LOGGER.warn("no class found named: {} ", EXT_FONT_LOADER_CLASS_NAME);
            fontLoaderClass = DefaultFontsLoader.class;
            extFontLoaderAvailable = false;
        }

        // Names are lower-cased so later lookups ignore case; the set reflects the fonts present
        // when the class was first loaded.
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fonts = environment.getAvailableFontFamilyNames();

        LOGGER.info("find system preset avaliable fonts: {} ", JsonHelper.toJson(fonts));

        for (String font : fonts) {
            systemFontNames.add(font.toLowerCase());
        }
    }


    public static boolean isExtFontLoaderAvailable() {
        return extFontLoaderAvailable;
    }



    public static Font getFont(String fuzzyFontName, int style, float size) {

        try {
            // Any failure, including failure to instantiate the loader, falls back to the default
            // Swing label font with the requested style and size.
            return fontLoaderClass.newInstance().getFont(fuzzyFontName, style, size);
        } catch (Exception e) {
            LOGGER.error("get font laoder failed. exception:", e);
            return new JLabel().getFont().deriveFont(style, size);
        }
    }

    public static byte[] getFontBytes(String fuzzyName) {

        try {
            byte[] fontBytes = fontLoaderClass.newInstance().getFontBytes(fuzzyName);
            // An empty or null result is only logged and is still returned, whereas an exception
            // yields null.
            if (fontBytes == null || fontBytes.length == 0) {
                LOGGER.error("font:{} byte array is empty", fuzzyName);
            }
            return fontBytes;
        } catch (Exception e) {
            LOGGER.error("get font byte array failed. exception:", e);
        }
        return null;
    }

    public static boolean isSystemFontAvailable(String fontName) {
        // fontName must not be null; matching ignores case because both sides are lower-cased.
        return systemFontNames.contains(fontName.toLowerCase());
    }




    /**
     * 加载字节流
     */
    public static byte[] loadFontBytes(String uri) throws SuperException {

        InputStream inputStream = null;

        try {
            // A path without a leading slash is resolved relative to this class's package. A
            // missing resource gives a null stream whose read fails, and it is reported like any
            // other error as code 40001.
            inputStream = FontUtil2.class.getResourceAsStream(uri);
            return readStream(inputStream);
        } catch (Exception e) {
            LOGGER.error("字体包加载异常,uri {}", uri);
            throw ErrorsDiscriptor.direct(40001, "字体包加载失败");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 读取流
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        return bufferedInputStream.readAllBytes();
    }
}
