/*
 * Draws a rectangular seal: the border, then the trimmed text in a grid of rows inside a padded
 * area within the border. bestRows picks the row count that gives the largest character cells, and
 * customDraw spreads the characters over those rows. validateRequest requires non-blank text and a
 * font.
 */
package com.valvotra.esign.paas.seal.sdk.drawer.impl;

import com.valvotra.esign.paas.seal.sdk.drawer.AbstractImageDrawer;
import com.valvotra.esign.paas.seal.sdk.drawer.request.InnerRequest;
import com.valvotra.esign.paas.seal.sdk.drawer.request.rect.RectInnerRequest;
import com.valvotra.esign.paas.seal.sdk.exception.SealSdkException;
import com.valvotra.esign.paas.seal.sdk.util.FontUtil;
import org.apache.commons.lang.StringUtils;

import java.awt.Graphics2D;

/**
 * 矩形章（个人方章、长方章、无边框章）
 *
 * 文字先从左到右、再从上到下排成几行；排不满时字多的行在前，每行的字拉伸占满整行。
 */
public class DefaultRectImageDrawer extends AbstractImageDrawer {

    /**
     * 文字区与边框内沿的距离，占内框短边的比例
     */
    private static final double PADDING_RATE = 0.06;

    /**
     * 字占格子的比例，留出字距
     */
    private static final double CHAR_RATE = 0.92;

    @Override
    protected void customDrawBoundary(int minX, int minY, int maxX, int maxY, Graphics2D graphics2D) {
        // maxX and maxY serve as the outline's width and height, so the stroke, centred on the
        // outline, ends at the image edge.
        graphics2D.drawRect(minX, minY, maxX, maxY);
    }

    @Override
    public <T extends InnerRequest> void customDraw(T request, Graphics2D g2d) {
        RectInnerRequest rectRequest = (RectInnerRequest) request;
        Integer borderWidth = rectRequest.getBorderWidth();
        // A null border width counts as 0 for the text offset, while getInnerLen receives the raw
        // value.
        int offset = borderWidth == null ? 0 : borderWidth;
        int innerWidth = getInnerLen(rectRequest.getWidth(), borderWidth);
        int innerHeight = getInnerLen(rectRequest.getHeight(), borderWidth);
        // Example: an inner size of 200 by 100 gives padding 6 and a 188 by 88 text area.
        double padding = Math.min(innerWidth, innerHeight) * PADDING_RATE;
        double areaX = offset + padding;
        double areaY = offset + padding;
        double areaWidth = innerWidth - 2 * padding;
        double areaHeight = innerHeight - 2 * padding;

        char[] chars = rectRequest.getText().trim().toCharArray();
        int rows = bestRows(chars.length, areaWidth, areaHeight);
        double rowHeight = areaHeight / rows;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            // The first (length % rows) rows take one character more.
            int count = chars.length / rows + (row < chars.length % rows ? 1 : 0);
            double cellWidth = areaWidth / count;
            for (int col = 0; col < count; col++) {
                g2d.fill(FontUtil.charShape(rectRequest.getFont(), chars[index++],
                        areaX + cellWidth * (col + 0.5),
                        areaY + rowHeight * (row + 0.5),
                        cellWidth * CHAR_RATE, rowHeight * CHAR_RATE, 0));
            }
        }
    }

    /**
     * 行数取字格最大的一种；一样大时取行少的
     */
    private int bestRows(int length, double areaWidth, double areaHeight) {
        int best = 1;
        double bestSize = 0;
        for (int rows = 1; rows <= length; rows++) {
            int cols = (length + rows - 1) / rows;
            // Size is the side of the largest square that fits a cell with ceil(length/rows)
            // columns. Example: a square 88 area with four characters scores 22, 44, 29.3 and 22
            // for one to four rows, so 2 rows win. A 188 by 88 area scores 47, 44, 29.3 and 22, so
            // 1 row wins.
            double size = Math.min(areaWidth / cols, areaHeight / rows);
            // The small margin stops an equal size from replacing a smaller row count found
            // earlier.
            if (size > bestSize + 1e-6) {
                bestSize = size;
                best = rows;
            }
        }
        return best;
    }

    @Override
    protected <T extends InnerRequest> void validateRequest(T request) {
        if (!(request instanceof RectInnerRequest)) {
            throw new SealSdkException("ImageRequest is not a RectInnerRequest");
        }
        RectInnerRequest rectRequest = (RectInnerRequest) request;
        // Rejecting blank text guarantees customDraw at least one character, and so at least one
        // row.
        if (StringUtils.isBlank(rectRequest.getText())) {
            throw new SealSdkException("印章文字不能为空");
        }
        if (rectRequest.getFont() == null) {
            throw new SealSdkException("印章字体不能为空");
        }
    }
}
