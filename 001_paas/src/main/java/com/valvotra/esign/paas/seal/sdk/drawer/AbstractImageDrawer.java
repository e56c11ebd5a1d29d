/*
 * Acts as a template for seal image drawers. draw validates the request, allocates an
 * indexed-colour image that shares one fixed five-entry palette, sets the seal colour, and strokes
 * an optional border through the subclass's customDrawBoundary. It then hands the graphics to
 * customDraw and disposes of them afterwards. Subclasses supply the border shape, the body drawing
 * and extra checks through validateRequest, which runs after the common checks. Helper methods
 * measure character widths and the inner length left inside a border.
 */
package com.valvotra.esign.paas.seal.sdk.drawer;

import com.valvotra.esign.paas.seal.sdk.drawer.request.InnerRequest;
import com.valvotra.esign.paas.seal.sdk.enums.SealColor;
import com.valvotra.esign.paas.seal.sdk.exception.SealSdkException;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

/**
 * 图片的抽象画师
 *
 */
public abstract class AbstractImageDrawer implements ImageDrawer {
    /**
     * Index 0 is white, followed by the red, blue, black and purple colours from SealColor; any
     * drawing colour is stored as one of these five entries.
     */
    private static final int[] PALETTE = {0xFFFFFF,
            SealColor.RED.getColor().getRGB(),
            SealColor.BLUE.getColor().getRGB(),
            SealColor.BLACK.getColor().getRGB(),
            SealColor.PURPLE.getColor().getRGB()};

    /**
     * Builds an 8-bit model with five entries and alpha taken from each entry; transparent index 0
     * makes white fully clear, and new images start at index 0, so the background is transparent.
     */
    private static final IndexColorModel ICM = new IndexColorModel(8, PALETTE.length,
            PALETTE, 0, true, 0, 0);


    @Override
    public <T extends InnerRequest> BufferedImage draw(T request) {
        checkRequest(request);
        // The request's image type must be TYPE_BYTE_INDEXED or TYPE_BYTE_BINARY, because this
        // BufferedImage constructor throws IllegalArgumentException for any other type.
        BufferedImage image = new BufferedImage(request.getWidth(),
                request.getHeight(), request.getBufferedImageType(), ICM);

        Graphics2D graphics = (Graphics2D) image.getGraphics();
        // 色彩，印章一般都是红蓝等纯色
        graphics.setColor(request.getSealColor().getColor());

        // 画边界
        drawBoundary(request.getWidth(),
                request.getHeight(),
                request.getBorderWidth(),
                graphics);
        // 自定义画图
        try {
            // The finally block disposes of the graphics even when a subclass throws; in that case
            // the exception propagates and no image is returned.
            customDraw(request, graphics);
        } finally {
            // 释放资源
            graphics.dispose();
        }
        return image;
    }

    /**
     * 画边框
     */
    private void drawBoundary(int width,
                              int height,
                              Integer borderWidth,
                              Graphics2D g2d) {
        // A null or zero border means no frame is drawn and the stroke is left untouched;
        // otherwise the previous stroke is restored afterwards, so customDraw does not inherit the
        // border width.
        if (borderWidth == null || 0 == borderWidth) {
            return;
        }
        // 定义外边框的四个点
        int minX = borderWidth >>> 1;
        // Halving insets the top-left corner, since a BasicStroke is centred on its path; for
        // example, a border of 6 on a 200x100 image gives minX=minY=3, maxX=194 and maxY=94.
        int minY = borderWidth >>> 1;
        int maxX = width - borderWidth;
        int maxY = height - borderWidth;

        // 按照指定宽度画边框
        // 保存原来的笔
        Stroke oStroke = g2d.getStroke();
        // 需要修改的笔
        g2d.setStroke(new BasicStroke(borderWidth));
        // 按照边框画
        customDrawBoundary(minX, minY, maxX, maxY, g2d);

        // 归还原来的笔
        g2d.setStroke(oStroke);
    }

    /**
     * 画边界
     *
     * @param minX   最小x坐标
     * @param minY   最小y坐标
     * @param maxX   最大x坐标
     * @param maxY   最大y坐标
     */
    protected abstract void customDrawBoundary(int minX, int minY, int maxX, int maxY,
                                               Graphics2D graphics2D);

    /**
     * 自定义画图
     */
    public abstract <T extends InnerRequest> void customDraw(T request, Graphics2D g2d);

    /**
     * 检查参数
     */
    private <T extends InnerRequest> void checkRequest(T request) {
        // Null is tested first because every later check dereferences request; width, height and
        // dpi must then be positive and a seal colour present before validateRequest applies
        // subclass rules.
        if (request == null) {
            throw new SealSdkException("ImageRequest request is null");
        }
        if (request.getWidth() <= 0) {
            throw new SealSdkException("ImageRequest weight <= 0");
        }
        if (request.getHeight() <= 0) {
            throw new SealSdkException("ImageRequest height <= 0");
        }
        if (request.getDpi() <= 0) {
            throw new SealSdkException("ImageRequest dip <= 0");
        }

        if (request.getSealColor() == null) {
            throw new SealSdkException("ImageRequest sealColor is null");
        }
        validateRequest(request);
    }

    /**
     * 留给子类的参数校验
     */
    protected abstract <T extends InnerRequest> void validateRequest(T request);


    /**
     * 获取最大字宽
     */
    protected int getMaxWordWidth(char[] chars, FontMetrics metrics) {
        // Returns 0 for null metrics or empty input; negative advances count by their absolute
        // value, so widths 12, -15 and 9 give 15.
        if (chars == null || chars.length == 0 || metrics == null) {
            return 0;
        }

        int max = 0;
        for (char c : chars) {
            int w = metrics.charWidth(c);
            if (w < 0) {
                w = -w;//有负宽度
            }
            max = StrictMath.max(max, w);
        }
        return max;
    }

    /**
     * 获取字宽和
     */
    protected int getTotalWordWidth(char[] chars, FontMetrics metrics) {
        // Unlike getMaxWordWidth, this method adds negative widths as they are: 12, -15 and 9 sum
        // to 6.
        if (chars == null || chars.length == 0 || metrics == null) {
            return 0;
        }
        int total = 0;
        for (char c : chars) {
            total += metrics.charWidth(c);
        }
        return total;
    }


    /**
     * 获取内圈的长度
     */
    protected int getInnerLen(int length, Integer borderWidth) {
        // Subtracts the border once for each side, so a length of 200 with a border of 6 gives
        // 188; a border wider than half the length yields a negative result.
        if (borderWidth == null || borderWidth == 0) {
            return length;
        }

        return length - (borderWidth << 1);
    }
}
