package com.valvotra.esign.paas.sdk.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 字体资源加载
 * Loads a font file from the classpath (for example "/fonts/simsun.ttf"). A name with no file
 * falls back to the font shipped in the classpath folder fonts/.
 */
public class FontResourceUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(FontResourceUtil.class);

    private static final String FONT_DIR = "fonts/";

    private static final String FONT_SUFFIX = ".ttf";

    /**
     * Returns the font bytes, or null when neither the named font nor a shipped one is found.
     */
    public static byte[] loadFont(String resourcePath) {
        InputStream in = FontResourceUtil.class.getResourceAsStream(resourcePath);
        if (in == null) {
            String shipped = findShippedFont();
            LOGGER.warn("font {} not found, use {}", resourcePath, shipped);
            if (shipped == null) {
                return null;
            }
            in = FontResourceUtil.class.getResourceAsStream("/" + shipped);
        }
        try {
            return in.readAllBytes();
        } catch (IOException e) {
            LOGGER.error("read font failed. ", e);
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                LOGGER.warn("close font stream failed.", e);
            }
        }
    }

    /**
     * The first .ttf by name in the classpath folder fonts/, from a directory or a jar.
     */
    private static String findShippedFont() {
        URL dir = FontResourceUtil.class.getResource("/" + FONT_DIR);
        if (dir == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        try {
            if ("jar".equals(dir.getProtocol())) {
                JarFile jar = ((JarURLConnection) dir.openConnection()).getJarFile();
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(FONT_DIR) && name.toLowerCase().endsWith(FONT_SUFFIX)) {
                        names.add(name);
                    }
                }
            } else {
                String[] files = new File(dir.toURI()).list();
                if (files != null) {
                    for (String file : files) {
                        if (file.toLowerCase().endsWith(FONT_SUFFIX)) {
                            names.add(FONT_DIR + file);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("list fonts failed. ", e);
        }
        if (names.isEmpty()) {
            return null;
        }
        Collections.sort(names);
        return names.get(0);
    }
}
