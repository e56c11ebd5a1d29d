/*
 * Draws an ellipse seal on a Graphics2D centred at half the request's width and height. It draws
 * the border, an optional star, the top and optional bottom text bent along an inner ellipse, then
 * horizontal lines and the serial number. Curved text is spaced by true arc length:
 * drawSurroundText builds a cumulative arc-length table and paramAt inverts it to find each
 * character's ellipse parameter. validateRequest enforces what customDraw relies on, such as the
 * cast type and a non-blank top text.
 */
package com.valvotra.esign.paas.seal.sdk.drawer.impl;

import com.valvotra.esign.paas.seal.sdk.constant.CenterIconConstant;
import com.valvotra.esign.paas.seal.sdk.drawer.AbstractImageDrawer;
import com.valvotra.esign.paas.seal.sdk.drawer.request.InnerRequest;
import com.valvotra.esign.paas.seal.sdk.drawer.request.ellipse.EllipseInnerRequest;
import com.valvotra.esign.paas.seal.sdk.drawer.request.ellipse.HengTextInfo;
import com.valvotra.esign.paas.seal.sdk.drawer.request.ellipse.SerialTextInfo;
import com.valvotra.esign.paas.seal.sdk.drawer.request.ellipse.SurroundTextInfo;
import com.valvotra.esign.paas.seal.sdk.enums.CenterTypeEnum;
import com.valvotra.esign.paas.seal.sdk.exception.SealSdkException;
import com.valvotra.esign.paas.seal.sdk.util.FontUtil;
import org.apache.commons.lang.StringUtils;

import java.awt.Graphics2D;

/**
 * 椭圆章（含圆章）：椭圆边框、中心图案、上弦文、横向文、序列号和下弦文
 *
 */
public class DefaultEllipseImageDrawer extends AbstractImageDrawer {

    /**
     * 弧长表的分段数
     */
    private static final int ARC_STEPS = 720;

    /**
     * 环绕文字的字距，占字高的比例
     */
    private static final double SURROUND_SPACING_RATE = 1.15;

    /**
     * 字宽占字距的比例
     */
    private static final double SURROUND_WIDTH_RATE = 0.9;

    @Override
    protected void customDrawBoundary(int minX, int minY, int maxX, int maxY, Graphics2D graphics2D) {
        // As for the rectangle, maxX and maxY are the outline's width and height.
        graphics2D.drawOval(minX, minY, maxX, maxY);
    }

    @Override
    public <T extends InnerRequest> void customDraw(T request, Graphics2D g2d) {
        EllipseInnerRequest ellipseRequest = (EllipseInnerRequest) request;
        double centerX = ellipseRequest.getWidth() / 2.0;
        double centerY = ellipseRequest.getHeight() / 2.0;

        // 中心图案
        if (CenterTypeEnum.STAR == ellipseRequest.getCenterTypeEnum()) {
            double diameter = ellipseRequest.getCenterRadius() * 2.0;
            g2d.fill(FontUtil.fitShape(ellipseRequest.getCenterFont(), CenterIconConstant.STAR,
                    centerX, centerY, diameter, diameter));
        }
        // 上弦文
        drawSurroundText(ellipseRequest.getTopSurroundTextInfo(), ellipseRequest, true, g2d);
        // 下弦文
        if (ellipseRequest.getBottomSurroundTextInfo() != null) {
            drawSurroundText(ellipseRequest.getBottomSurroundTextInfo(), ellipseRequest, false, g2d);
        }
        // 横向文
        if (ellipseRequest.getHengTextInfos() != null) {
            for (HengTextInfo hengTextInfo : ellipseRequest.getHengTextInfos()) {
                drawLine(hengTextInfo, centerX, centerY, g2d);
            }
        }
        // 序列号
        if (ellipseRequest.getSerialTextInfo() != null) {
            // SerialTextInfo is passed where a HengTextInfo is expected, so the serial number
            // follows the same centred-line rule.
            drawLine(ellipseRequest.getSerialTextInfo(), centerX, centerY, g2d);
        }
    }

    /**
     * 横排一行，居中，字顶端在中线下 wordTopFromMid 处
     */
    private void drawLine(HengTextInfo info, double centerX, double centerY, Graphics2D g2d) {
        char[] chars = info.getText().trim().toCharArray();
        // Example: with centre x 100 and three characters of width 20, left is 70 and the centres
        // fall at 80, 100 and 120. With wordTopFromMid 10 and height 20, the row centre sits 20
        // below the middle, since y grows downward.
        double left = centerX - chars.length * info.getWidth() / 2.0;
        double charCenterY = centerY + info.getWordTopFromMid() + info.getHeight() / 2.0;
        for (int i = 0; i < chars.length; i++) {
            g2d.fill(FontUtil.charShape(info.getFont(), chars[i], left + info.getWidth() * (i + 0.5),
                    charCenterY, info.getWidth(), info.getHeight(), 0));
        }
    }

    /**
     * 沿椭圆排字，从左到右读。上弦文字头朝外，以正上方为中心；下弦文字头朝圆心，以正下方为中心。
     * 字按弧长等距排开，排不下时字距和字宽一起收窄，最多占 maxAngle 度。
     */
    private void drawSurroundText(SurroundTextInfo info, EllipseInnerRequest request, boolean top,
                                  Graphics2D g2d) {
        int borderWidth = request.getBorderWidth() == null ? 0 : request.getBorderWidth();
        // Character centres lie half a character height inside the border plus margin, so each
        // character's outer edge touches the margin.
        double inset = borderWidth + info.getMarginFromBorder() + info.getHeight() / 2.0;
        // The character centres run on an ellipse inside the border.
        double radiusX = request.getWidth() / 2.0 - inset;
        double radiusY = request.getHeight() / 2.0 - inset;
        // Because y points down, parameter -π/2 is the top of the ellipse and π/2 the bottom; the
        // span reaches half of maxAngle on each side.
        double mid = top ? -Math.PI / 2 : Math.PI / 2;
        double half = Math.toRadians(info.getMaxAngle()) / 2;
        double start = mid - half;

        // Cumulative arc length from start, so that unequal parameter steps give equal spacing.
        double[] arc = new double[ARC_STEPS + 1];
        for (int i = 1; i <= ARC_STEPS; i++) {
            // Midpoint rule: each step samples the speed at its centre and adds speed times step
            // length, with arc[0] left at 0. A circle of radius 100 with maxAngle 180 totals about
            // 314.2.
            double t = start + 2 * half * (i - 0.5) / ARC_STEPS;
            double speed = Math.hypot(radiusX * Math.sin(t), radiusY * Math.cos(t));
            arc[i] = arc[i - 1] + speed * 2 * half / ARC_STEPS;
        }
        double total = arc[ARC_STEPS];

        char[] chars = info.getText().trim().toCharArray();
        // Example: with arc 314.2 and height 20, five characters give spacing 23, width 20 and
        // first 99.6, centring the text. Twenty characters give spacing 15.7, width 14.1 and first
        // 0, filling the span. Since spacing never exceeds total over the count, every s stays
        // between 0 and total.
        double spacing = Math.min(total / chars.length, info.getHeight() * SURROUND_SPACING_RATE);
        double charWidth = Math.min(info.getHeight(), spacing * SURROUND_WIDTH_RATE);
        double first = (total - spacing * chars.length) / 2;
        for (int i = 0; i < chars.length; i++) {
            double s = first + spacing * (i + 0.5);
            // Along the bottom the parameter runs right to left, so the text is read backwards.
            double t = paramAt(arc, top ? s : total - s, start, 2 * half);
            double x = request.getWidth() / 2.0 + radiusX * Math.cos(t);
            double y = request.getHeight() / 2.0 + radiusY * Math.sin(t);
            // Outward normal of the ellipse at t.
            double normal = Math.atan2(Math.sin(t) / radiusY, Math.cos(t) / radiusX);
            // At the top, t = -π/2 gives normal -π/2 and rotation 0, so the middle character
            // stands upright. At the bottom, normal π/2 minus π/2 is also 0, with the head toward
            // the centre.
            double rotation = top ? normal + Math.PI / 2 : normal - Math.PI / 2;
            g2d.fill(FontUtil.charShape(info.getFont(), chars[i], x, y, charWidth, info.getHeight(), rotation));
        }
    }

    /**
     * 弧长 s 对应的椭圆参数
     */
    private double paramAt(double[] arc, double s, double start, double range) {
        int i = 1;
        // A linear scan finds the first entry at or past s, stopping at the last segment; the
        // parameter is then interpolated within that segment.
        while (i < ARC_STEPS && arc[i] < s) {
            i++;
        }
        double segment = arc[i] - arc[i - 1];
        // A zero-length segment, as with zero radii, gives fraction 0 instead of a division by
        // zero.
        double fraction = segment <= 0 ? 0 : (s - arc[i - 1]) / segment;
        return start + range * (i - 1 + fraction) / ARC_STEPS;
    }

    @Override
    protected <T extends InnerRequest> void validateRequest(T request) {
        if (!(request instanceof EllipseInnerRequest)) {
            throw new SealSdkException("ImageRequest is not an EllipseInnerRequest");
        }
        EllipseInnerRequest ellipseRequest = (EllipseInnerRequest) request;
        SurroundTextInfo top = ellipseRequest.getTopSurroundTextInfo();
        if (top == null) {
            throw new SealSdkException("上弦文不能为空");
        }
        validateSurroundTextInfo(top);
        if (ellipseRequest.getBottomSurroundTextInfo() != null) {
            validateSurroundTextInfo(ellipseRequest.getBottomSurroundTextInfo());
        }
        if (ellipseRequest.getHengTextInfos() != null) {
            for (HengTextInfo hengTextInfo : ellipseRequest.getHengTextInfos()) {
                validateHengTextInfo(hengTextInfo, ellipseRequest);
            }
        }
        validateSerialTextInfo(ellipseRequest.getSerialTextInfo(), ellipseRequest);
        // Any non-null centre type needs a font and a positive radius, although customDraw draws
        // only STAR.
        if (ellipseRequest.getCenterTypeEnum() != null
                && (ellipseRequest.getCenterFont() == null || ellipseRequest.getCenterRadius() <= 0)) {
            throw new SealSdkException("中心图案的字体或大小没有指定");
        }
    }

    private void validateSurroundTextInfo(SurroundTextInfo info) {
        if (StringUtils.isBlank(info.getText())) {
            throw new SealSdkException("环绕文字不能为空");
        }
        if (info.getFont() == null) {
            throw new SealSdkException("环绕文字字体没有指定");
        }
        if (info.getHeight() <= 0 || info.getMaxAngle() <= 0) {
            throw new SealSdkException("环绕文字字高或角度没有指定");
        }
    }

    /**
     * 校验序列号信息，序列号可以没有
     */
    protected void validateSerialTextInfo(SerialTextInfo serialTextInfo, EllipseInnerRequest request) {
        if (serialTextInfo == null) {
            return;
        }
        validateLine(serialTextInfo);
    }

    /**
     * 校验一行横向文
     */
    protected void validateHengTextInfo(HengTextInfo hengTextInfo, EllipseInnerRequest request) {
        if (hengTextInfo == null) {
            return;
        }
        validateLine(hengTextInfo);
    }

    /**
     * Horizontal lines and the serial number share this check, so both need non-blank text and a
     * font.
     */
    private void validateLine(HengTextInfo info) {
        if (StringUtils.isBlank(info.getText())) {
            throw new SealSdkException("横排文字不能为空");
        }
        if (info.getFont() == null) {
            throw new SealSdkException("横排文字字体没有指定");
        }
    }
}
