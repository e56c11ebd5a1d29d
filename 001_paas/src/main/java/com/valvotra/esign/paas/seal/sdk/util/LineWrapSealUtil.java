/*
 * Builds a multi-line seal image from the request text. The trimmed text is split on
 * GeneralConstant.BLANK_CHARACTER, and each piece becomes one line drawn in the bold
 * FontLoader.SIMSUN font at the requested size and colour. The result is returned as PNG bytes
 * together with its width and height. Validation runs first, and measuring uses throwaway graphics
 * contexts, so line height and the widest line are known before the canvas is created.
 */
package com.valvotra.esign.paas.seal.sdk.util;

import com.valvotra.esign.paas.seal.sdk.constant.GeneralConstant;
import com.valvotra.esign.paas.seal.sdk.enums.FontLoader;
import com.valvotra.esign.paas.seal.sdk.exception.SealSdkException;
import com.valvotra.esign.paas.seal.sdk.request.LineWrapSealRequest;
import com.valvotra.esign.paas.seal.sdk.response.SealImageResponse;
import org.apache.commons.lang.StringUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;


/**
 * 多行企业名称章
 *
 **/
public class LineWrapSealUtil {

    public static SealImageResponse createLineWrapSeal(LineWrapSealRequest sealRequest) {
        validateRequest(sealRequest);
        String text = sealRequest.getText().trim();
        // Each piece becomes one printed line, top to bottom in text order.
        String[] textArray = text.split(GeneralConstant.BLANK_CHARACTER);
        BufferedImage bufferedImage = createLongBreakSeal(textArray, sealRequest.getFontSize(),
                sealRequest.getSealColor().getColor());

        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Writes into memory, so the response bytes are the complete PNG encoding, and an
            // IOException is rethrown as SealSdkException.
            ImageIO.write(bufferedImage, GeneralConstant.PNG, outputStream);
            SealImageResponse sealImageResponse = new SealImageResponse();
            sealImageResponse.setBytes(outputStream.toByteArray());
            sealImageResponse.setWidth(bufferedImage.getWidth());
            sealImageResponse.setHeight(bufferedImage.getHeight());
            return sealImageResponse;
        } catch (IOException e) {
            throw new SealSdkException("图片转字节流失败", e);
        }

    }

    /**
     * Rejects a null request, blank text and a font size of zero or less; no other field is
     * checked here.
     */
    private static void validateRequest(LineWrapSealRequest sealRequest) {
        if (sealRequest == null) {
            throw new SealSdkException("LineWrapSealRequest request is null");
        }
        if (StringUtils.isBlank(sealRequest.getText())) {
            throw new SealSdkException("LineWrapSealRequest text is null");
        }
        if (sealRequest.getFontSize() <= 0) {
            throw new SealSdkException("LineWrapSealRequest fontSize should > 0");
        }
    }

    private static BufferedImage createLongBreakSeal(String[] str, int fontSize, Color color) {
        Font font = createFont(FontLoader.SIMSUN.getFontName(), fontSize);
        // 每行文字的高度
        int heightPerText = getHeight(font);
        // 高度
        int height = heightPerText * str.length;
        // 最长的一行文字
        String longestString = longestString(font, str);
        // 宽度
        int width = getWidth(font, longestString);

        int adaptWidth = 0;

        // Tall, narrow text is padded out to a square canvas. Three lines of height 20 give height
        // 60, and a widest line of 40 gives adaptWidth 20, a 60 by 60 image, and text starting at
        // x 10 once drawStrings halves the padding.
        if (height > width) {
            adaptWidth = height - width;
        }
        BufferedImage img = new BufferedImage(width + adaptWidth, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setFont(font);
        g.setColor(color);

        drawStrings(g, str, adaptWidth, heightPerText);
        g.dispose();
        return img;
    }

    private static void drawStrings(Graphics2D g2d, String[] str, int adaptWidth, int heightPerTxt) {
        int ascent = g2d.getFontMetrics().getAscent();
        // Halving splits the padding evenly on both sides, centring the block; each baseline sits
        // one ascent below the top of its line slot.
        adaptWidth = adaptWidth / 2;
        for (int i = 0; i < str.length; i++) {
            g2d.drawString(str[i], adaptWidth, ascent + heightPerTxt * i);
        }
    }

    private static int getHeight(Font font) {
        return metrics(font).getHeight();
    }

    private static int getWidth(Font font, String str) {
        return metrics(font).stringWidth(str);
    }

    private static FontMetrics metrics(Font font) {
        // A scratch 1x1 image supplies a graphics context for measuring before the real canvas
        // exists; a new one is made on every call.
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
    }

    /**
     * Chooses by rendered width in the seal's font. On a tie the earlier line is kept.
     */
    private static String longestString(Font font, String[] array) {
        // Needs at least one element, since the first is read unconditionally.
        String maxString = array[0];
        for (int i = 1; i < array.length; i++) {
            if (getWidth(font, array[i]) > getWidth(font, maxString)) {
                maxString = array[i];
            }
        }
        return maxString;
    }

    private static Font createFont(String artType, int fontSize) {

        // The font name goes through FontLoader.from and back before FontUtil loads it and applies
        // bold at the given size.
        return FontUtil.processFont(FontUtil.loadFont(FontLoader.from(artType).getFontName()), Font.BOLD,
                fontSize);
    }

}
