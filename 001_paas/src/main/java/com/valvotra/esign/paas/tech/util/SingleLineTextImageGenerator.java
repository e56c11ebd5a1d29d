/*
 * Renders one line of text in black onto a PNG and returns it Base64-encoded with its width and
 * height. The image is exactly the font's line height by the text's advance width. The point size
 * is turned into pixels with the request's DPI, and a throwaway 1×1 image supplies the font
 * metrics. A second image of the measured size is then filled, red in debug mode and transparent
 * otherwise, before the text is drawn. DrawSingleLineTextRequest carries the text, font, size, DPI
 * and debug flag; its font must be set, because the sized font is derived from it.
 */
package com.valvotra.esign.paas.tech.util;

import com.valvotra.esign.paas.tech.bean.bean.TextImageInfoBean;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * 单行文本转图片的工具类。
 * <p>
 * 提供将一段文本按照字体、字号和DPI（每英寸点数）生成一张精准尺寸的PNG图片，并以Base64编码格式输出的能力。
 * 图片将严格等于文本内容所需的最小宽高（无内边距）。
 */
public class SingleLineTextImageGenerator {

    /**
     * 水平和垂直方向的内边距（以像素为单位）。
     * <p>可按需调整，让四周留出额外空间。</p>
     */
    private static final int PADDING_WIDTH = 0;

    /**
     * 【核心方法】将单行文本转换为图片，并返回Base64编码的图片数据。
     *
     * @param request 绘制单行文本请求对象，包含文本、字体、字号、DPI等配置
     * @return 图片信息对象，包含Base64字符串、宽度和高度
     * @throws RuntimeException 如果图片编码失败
     */
    public static TextImageInfoBean drawSingleLineTextToImgBase64(DrawSingleLineTextRequest request) {
        // 1. 计算字体像素大小
        float fontSizePx = request.getFontSize() / 72f * request.getDpi();

        // 2. 创建字体（从请求中获取字体并设置大小）
        Font font = request.getFont().deriveFont(fontSizePx);

        // 3. 计算尺寸（创建临时图像以获取准确渲染度量）
        BufferedImage tempImage = new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB);
        // Metrics need a Graphics2D with the font set, and measuring on a scratch image lets the
        // real image be created at the measured size. The pixel size is points / 72 × DPI, so 12pt
        // at 96 DPI gives a 16 px font.
        Graphics2D  tempG2d = tempImage.createGraphics();
        tempG2d.setFont(font);
        FontMetrics fm = tempG2d.getFontMetrics();

        // Height is the full line height (ascent, descent and leading), not the glyph bounds, and
        // width is the string's advance. An empty string gives width 0, and creating the image
        // below with width 0 throws IllegalArgumentException.
        int textHeight = fm.getHeight();
        int textWidth = fm.stringWidth(request.getText());
        tempG2d.dispose();

        // 4. 计算内边距（像素）
        int paddingHeight = Math.round(PADDING_WIDTH * request.getDpi());
        // With PADDING_WIDTH at 0 both paddings are 0, so the image is exactly textWidth ×
        // textHeight.
        int paddingWidth = Math.round(PADDING_WIDTH * request.getDpi());

        // 5. 根据字体尺寸计算图像尺寸
        int imgHeight = textHeight + paddingHeight;
        int imgWidth = textWidth + paddingWidth;

        // 6. 创建图像
        BufferedImage image = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setFont(font);

        // Fill with specified background color
        if(request.isDebug()) {
            g2d.setColor(new Color(255,0,0,255)); //设置成纯红色，方便预览和检查安放尺寸
        }else{
            g2d.setColor(new Color(0,0,0,0)); //设置成透明色，不透明的部分是字体。
        }
        // The fill covers the whole image. In non-debug mode it paints alpha 0, so only the glyphs
        // end up opaque.
        g2d.fillRect(0,0, imgWidth, imgHeight);

        // 绘制文本
        int textXPos = Math.round((imgWidth - textWidth) / 2f);
        // With zero padding both offsets are 0, so x is 0 and the baseline sits at the ascent,
        // which puts the top of the line at y = 0. With padding, the extra space is split evenly
        // on each side and rounded.
        int textYPos = Math.round((imgHeight - textHeight) / 2f + fm.getAscent());
        g2d.setColor(Color.BLACK);
        g2d.drawString(request.getText(), textXPos, textYPos);

        //创建输出对象
        TextImageInfoBean outImgInfo = new TextImageInfoBean();
        outImgInfo.setImageBase64(imageToBase64(image));

        g2d.dispose();

        outImgInfo.setWidth(imgWidth);
        outImgInfo.setHeight(imgHeight);

        return outImgInfo;
    }

    /**
     * 将BufferedImage转换为Base64编码的字符串。
     *
     * @param bufferedImage 要转换的图片对象
     * @return Base64编码的字符串
     * @throws RuntimeException 如果编码失败则抛出异常
     */
    private static String imageToBase64(BufferedImage bufferedImage) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // An IOException from the write is rethrown below as an unchecked RuntimeException
            // that keeps the cause.
            ImageIO.write(bufferedImage, "PNG", baos); //固定PNG

            byte[] imageBytes = baos.toByteArray();

            return Base64.getEncoder().encodeToString(imageBytes);
        } catch (Exception e) {
            throw new RuntimeException("图片转换为Base64失败", e);
        }
    }
    
    /**
     * 绘制单行文本为图片的请求参数对象
     */
    public static class DrawSingleLineTextRequest {
        
        /** 要绘制的文本内容 */
        private String text;
        
        /** 字体大小，默认12pt */
        private float fontSize = 12.0f;
        
        /** 图像分辨率 (以DPI为单位)，默认96DPI */
        private int dpi = 96;

        /** 字体对象 */
        private Font font;
        
        /** 调试模式开关，默认false */
        private boolean debug = false;

        // Getter and Setter methods...
        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public float getFontSize() {
            return fontSize;
        }

        public void setFontSize(float fontSize) {
            this.fontSize = fontSize;
        }

        public int getDpi() {
            return dpi;
        }

        public void setDpi(int dpi) {
            this.dpi = dpi;
        }

        public Font getFont() {
            return font;
        }

        public void setFont(Font font) {
            this.font = font;
        }

        public boolean isDebug() {
            return debug;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

    }

}
