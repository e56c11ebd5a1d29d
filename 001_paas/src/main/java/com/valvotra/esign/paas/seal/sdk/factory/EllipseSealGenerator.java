/*
 * Lays out an ellipse seal before drawing. fillInnerRequest sizes the top arc, the optional bottom
 * arc and the optional star from the short side, then calls buildHengTextInfos. buildHengTextInfos
 * stacks the horizontal lines below the midline, shrinks them so they stay above the bottom arc,
 * and fits each character's width to the ellipse chord at that depth. getDrawer then picks the
 * business or default drawer by rule, so the same layout reaches either one.
 */
package com.valvotra.esign.paas.seal.sdk.factory;

import com.valvotra.esign.paas.seal.sdk.drawer.ImageDrawer;
import com.valvotra.esign.paas.seal.sdk.drawer.impl.BusinessEllipseImageDrawer;
import com.valvotra.esign.paas.seal.sdk.drawer.impl.DefaultEllipseImageDrawer;
import com.valvotra.esign.paas.seal.sdk.drawer.request.ellipse.EllipseInnerRequest;
import com.valvotra.esign.paas.seal.sdk.drawer.request.ellipse.HengTextInfo;
import com.valvotra.esign.paas.seal.sdk.drawer.request.ellipse.SurroundTextInfo;
import com.valvotra.esign.paas.seal.sdk.enums.DrawRuleTypeEnum;
import com.valvotra.esign.paas.seal.sdk.request.EllipseSealRequest;
import org.apache.commons.lang.StringUtils;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 * 椭圆章生成器。各部分的大小按印章短边的比例算：42mm 圆章的上弦文字高约 6.7mm，五角星直径约 14mm。
 *
 */
public class EllipseSealGenerator extends AbstractSealGenerator<EllipseSealRequest, EllipseInnerRequest> {

    /**
     * Heights, gaps, margin and star radius are all fractions of the short side, so a non-round
     * ellipse is sized by its smaller dimension.
     */
    private static final double TOP_TEXT_RATE = 0.16;
    private static final double BOTTOM_TEXT_RATE = 0.09;
    private static final double HENG_TEXT_RATE = 0.085;
    private static final double MARGIN_RATE = 0.025;
    private static final double STAR_RADIUS_RATE = 0.17;
    private static final double LINE_GAP_RATE = 0.02;
    private static final double NO_CENTER_TOP_RATE = 0.04;

    /**
     * 上弦文最多占的角度，下方留给横向文和下弦文
     */
    private static final int TOP_ANGLE = 240;
    private static final int BOTTOM_ANGLE = 100;

    @Override
    protected EllipseInnerRequest newInnerRequest() {
        return new EllipseInnerRequest();
    }

    @Override
    protected void fillInnerRequest(EllipseSealRequest sealRequest, EllipseInnerRequest innerRequest) {
        int width = innerRequest.getWidth();
        int height = innerRequest.getHeight();
        // A missing border counts as zero in the inset used for horizontal lines.
        int border = innerRequest.getBorderWidth() == null ? 0 : innerRequest.getBorderWidth();
        int shortSide = Math.min(width, height);
        // Gives 10 pixels for a 400-pixel short side.
        int margin = (int) Math.round(shortSide * MARGIN_RATE);
        // Blank or null bottom text leaves out both the bottom arc and the height reserved for it
        // below the lines.
        boolean hasBottom = StringUtils.isNotBlank(sealRequest.getBottomSurroundText());

        // The top arc is built even when its text is blank or null.
        SurroundTextInfo top = new SurroundTextInfo();
        top.setText(sealRequest.getTopSurroundText());
        top.setFont(sealRequest.getTopSurroundTextFont());
        top.setHeight((int) Math.round(shortSide * TOP_TEXT_RATE));
        top.setMarginFromBorder(margin);
        top.setMaxAngle(TOP_ANGLE);
        innerRequest.setTopSurroundTextInfo(top);

        if (hasBottom) {
            SurroundTextInfo bottom = new SurroundTextInfo();
            bottom.setText(sealRequest.getBottomSurroundText());
            bottom.setFont(sealRequest.getBottomSurroundTextFont());
            bottom.setHeight((int) Math.round(shortSide * BOTTOM_TEXT_RATE));
            bottom.setMarginFromBorder(margin);
            bottom.setMaxAngle(BOTTOM_ANGLE);
            innerRequest.setBottomSurroundTextInfo(bottom);
        }

        int starRadius = 0;
        if (sealRequest.getCenterTypeEnum() != null) {
            starRadius = (int) Math.round(shortSide * STAR_RADIUS_RATE);
            innerRequest.setCenterTypeEnum(sealRequest.getCenterTypeEnum());
            // The star uses the top text's font.
            innerRequest.setCenterFont(sealRequest.getTopSurroundTextFont());
            innerRequest.setCenterRadius(starRadius);
        }

        // Recomputed at the bottom arc's rate so the lines can stop above the arc; zero when there
        // is no bottom text.
        int bottomHeight = hasBottom ? (int) Math.round(shortSide * BOTTOM_TEXT_RATE) : 0;
        // Lines are fitted inside an ellipse shrunk by the border plus twice the margin, which is
        // 30 pixels for a 400-pixel seal with a 10-pixel border.
        innerRequest.setHengTextInfos(buildHengTextInfos(sealRequest.getHorizontalTextList(),
                sealRequest.getHorizontalTextFont(), width, height, border + 2 * margin, shortSide, starRadius,
                bottomHeight));
    }

    /**
     * 横向文：有中心图案时排在图案下方，否则从中线稍下方排起；字宽取该行在椭圆内能放下的宽度
     */
    private List<HengTextInfo> buildHengTextInfos(List<String> texts, Font font, int width, int height,
                                                  int ring, int shortSide, int starRadius, int bottomHeight) {
        List<HengTextInfo> infos = new ArrayList<>();
        // Null input gives an empty list, not null.
        if (texts == null) {
            return infos;
        }
        List<String> lines = new ArrayList<>();
        // Blank entries are dropped and the rest are trimmed, so line and character counts ignore
        // surrounding spaces.
        for (String text : texts) {
            if (StringUtils.isNotBlank(text)) {
                lines.add(text.trim());
            }
        }
        // Gives a 34-pixel line height and an 8-pixel gap for a 400-pixel seal.
        int lineHeight = (int) Math.round(shortSide * HENG_TEXT_RATE);
        int gap = (int) Math.round(shortSide * LINE_GAP_RATE);
        // The business rule wants every line below the midline.
        int wordTop = starRadius > 0 ? starRadius + gap : Math.max(1, (int) Math.round(shortSide * NO_CENTER_TOP_RATE));
        // Inside the border: below the midline the surround text leaves the middle of the seal free.
        double radiusX = width / 2.0 - ring;
        double radiusY = height / 2.0 - ring;
        // Lines that would run into the bottom text (below a star, for example) shrink to fit above it.
        int room = (int) (radiusY - bottomHeight - wordTop - gap * (lines.size() - 1)) / Math.max(1, lines.size());
        // Never below 1 pixel, even when room is zero or negative.
        lineHeight = Math.max(1, Math.min(lineHeight, room));
        for (String line : lines) {
            // Takes the line edge farthest from the centre as a fraction of radiusY, and the
            // ellipse equation gives the half-chord there. Past radiusY the square-root argument
            // is clamped at 0, which makes the character width 1.
            double farthest = Math.max(Math.abs(wordTop), Math.abs(wordTop + lineHeight)) / radiusY;
            double halfWidth = radiusX * Math.sqrt(Math.max(0, 1 - farthest * farthest));
            HengTextInfo info = new HengTextInfo();
            info.setText(line);
            info.setFont(font);
            info.setHeight(lineHeight);
            // Each character gets 80% of the chord divided by the character count, capped at the
            // line height. With wordTop 76, height 34 and radii 170, the half-chord is about
            // 129.6, so 4 characters get 34 pixels and 8 characters get 25.
            info.setWidth(Math.max(1, (int) Math.min(lineHeight, 2 * halfWidth * 0.8 / line.length())));
            info.setWordTopFromMid(wordTop);
            infos.add(info);
            // The next line starts one line height plus one gap lower.
            wordTop += lineHeight + gap;
        }
        return infos;
    }

    @Override
    protected ImageDrawer getDrawer(DrawRuleTypeEnum drawRuleTypeEnum) {
        // A null or any other rule falls back to the default drawer, and a new drawer is made for
        // each call.
        if (DrawRuleTypeEnum.BUSINESS == drawRuleTypeEnum) {
            return new BusinessEllipseImageDrawer();
        }
        return new DefaultEllipseImageDrawer();
    }
}
