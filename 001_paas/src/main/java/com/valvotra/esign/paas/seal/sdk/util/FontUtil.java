/*
 * Loads TrueType fonts from the classpath and turns characters into outline shapes placed in pixel
 * boxes. Each load first resolves {folder}/{name}.ttf and falls back to the bundled font when that
 * file is missing, so an unknown name quietly gets the bundled font. Parsed fonts are cached by
 * resolved path, while loadFontBytes rereads the file on every call. charShape and fitShape
 * measure at size 100 with a shared render context and then scale the outline to the requested
 * box.
 */
package com.valvotra.esign.paas.seal.sdk.util;

import com.valvotra.esign.paas.seal.sdk.exception.SealSdkException;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 字体工具：从 classpath 的 {relativePath}/{fontName}.ttf 加载字体，没有该文件时使用随包字体
 *
 **/
public class FontUtil {

    private static final Logger log = LoggerFactory.getLogger(FontUtil.class);

    /**
     * 默认字体目录
     */
    private static final String FONT_PATH = "fonts";

    /**
     * 随包字体（文泉驿微米黑），没有同名字体文件时使用
     */
    private static final String FALLBACK_FONT = FONT_PATH + "/wqy-microhei.ttf";

    /**
     * 字高参考字，方块字的外框
     */
    private static final String REFERENCE_CHAR = "国";

    /**
     * Parsing a CJK font takes a while, so each file is read once.
     */
    private static final Map<String, Font> FONTS = new ConcurrentHashMap<>();

    /**
     * Identity transform with antialiasing and fractional metrics on, so measured advances and
     * bounds are not rounded to whole pixels.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    private FontUtil() {

    }

    /**
     * 加载 fonts/{fontName}.ttf
     */
    public static Font loadFont(String fontName) {
        return loadFontByRelativePath(fontName, FONT_PATH);
    }

    /**
     * 加载 {relativePath}/{fontName}.ttf，字号为 1
     */
    public static Font loadFontByRelativePath(String fontName, String relativePath) {
        String path = resolvePath(fontName, relativePath);
        // The key is the resolved path, so every missing name shares the fallback's entry. If
        // parsing throws, computeIfAbsent stores nothing, and the next call tries again.
        return FONTS.computeIfAbsent(path, p -> {
            try (InputStream inputStream = FontUtil.class.getClassLoader().getResourceAsStream(p)) {
                if (inputStream == null) {
                    throw new SealSdkException("font not found: " + p);
                }
                // createFont yields a 1-point plain font; size it with processFont or deriveFont
                // before drawing text directly.
                return Font.createFont(Font.TRUETYPE_FONT, inputStream);
            } catch (Exception e) {
                throw new SealSdkException("字体加载失败: " + p, e);
            }
        });
    }

    /**
     * 字体文件的字节，没有同名文件时为随包字体的字节
     */
    public static byte[] loadFontBytes(String fontName) {
        String path = resolvePath(fontName, FONT_PATH);
        // Not cached: each call reads the whole file again in 8 KB chunks.
        try (InputStream inputStream = FontUtil.class.getClassLoader().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new SealSdkException("font not found: " + path);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new SealSdkException("字体加载失败: " + path, e);
        }
    }

    /**
     * 设置字体样式和字号
     */
    public static Font processFont(Font font, int style, int size) {
        // style takes a Font style constant such as Font.BOLD, and size becomes a float point
        // size.
        return font.deriveFont(style, (float) size);
    }

    /**
     * 单个字的轮廓。字按参考字“国”的外框缩放到 cellWidth x cellHeight，外框中心落在 (centerX, centerY)，
     * 再绕该点旋转 rotation 弧度；小字（如“一”、数字）保持它在方框里的位置和比例。
     */
    public static Shape charShape(Font font, char c, double centerX, double centerY,
                                  double cellWidth, double cellHeight, double rotation) {
        // Measuring at a fixed size of 100 makes the result independent of the passed font's size,
        // because the outline is scaled to the cell afterwards.
        Font f = font.deriveFont(100f);
        Rectangle2D ref = f.createGlyphVector(FRC, REFERENCE_CHAR).getVisualBounds();
        GlyphVector glyphVector = f.createGlyphVector(FRC, String.valueOf(c));
        double advance = glyphVector.getGlyphMetrics(0).getAdvance();
        AffineTransform transform = new AffineTransform();
        transform.translate(centerX, centerY);
        transform.rotate(rotation);
        transform.scale(cellWidth / ref.getWidth(), cellHeight / ref.getHeight());
        // The transforms act on the outline in reverse order. First the glyph's advance centre and
        // the reference glyph's vertical centre move to the origin. Then the reference box is
        // scaled to the cell, rotated, and moved to the centre. For example, a reference box 90
        // wide at size 100 and a 30-pixel cell give an x scale of 1/3. Centring on the advance
        // rather than the glyph's own bounds keeps narrow glyphs in place.
        transform.translate(-advance / 2, -ref.getCenterY());
        return transform.createTransformedShape(glyphVector.getOutline());
    }

    /**
     * 文字轮廓按自身外框等比缩放到 width x height 之内，中心落在 (centerX, centerY)
     */
    public static Shape fitShape(Font font, String text, double centerX, double centerY,
                                 double width, double height) {
        GlyphVector glyphVector = font.deriveFont(100f).createGlyphVector(FRC, text);
        Rectangle2D bounds = glyphVector.getVisualBounds();
        // The scale is uniform and limited by the tighter side: a 200 × 50 outline in a 100 × 40
        // box scales by min(0.5, 0.8) = 0.5, giving 100 × 25.
        double scale = Math.min(width / bounds.getWidth(), height / bounds.getHeight());
        AffineTransform transform = new AffineTransform();
        transform.translate(centerX, centerY);
        transform.scale(scale, scale);
        // Centres the outline's visual bounds, not its advance, on the given point.
        transform.translate(-bounds.getCenterX(), -bounds.getCenterY());
        return transform.createTransformedShape(glyphVector.getOutline());
    }

    private static String resolvePath(String fontName, String relativePath) {
        String path = relativePath + "/" + fontName + ".ttf";
        // Runs on every call, before the cache lookup, so even a cached font costs one classpath
        // lookup.
        if (FontUtil.class.getClassLoader().getResource(path) == null) {
            // Logged only at debug level, so the fallback goes unnoticed at higher log levels.
            log.debug("font {} not found, use {}", path, FALLBACK_FONT);
            return FALLBACK_FONT;
        }
        return path;
    }
}
