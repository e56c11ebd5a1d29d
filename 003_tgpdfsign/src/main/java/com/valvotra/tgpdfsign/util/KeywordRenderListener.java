package com.valvotra.tgpdfsign.util;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.LineSegment;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the characters of one page in content-stream order with their boxes, so a keyword can
 * be found and placed. Use a new listener for every page.
 */
public class KeywordRenderListener implements RenderListener {

    private final float pageWidth;
    private final float pageHeight;
    private final int rotation;

    private final StringBuilder text = new StringBuilder();

    /** One box per character of text: {left, bottom, right, top}. */
    private final List<float[]> boxes = new ArrayList<float[]>();

    /**
     * pageSize is the page's unrotated size and rotation its /Rotate value.
     */
    public KeywordRenderListener(Rectangle pageSize, int rotation) {
        this.pageWidth = pageSize.getWidth();
        this.pageHeight = pageSize.getHeight();
        this.rotation = (rotation % 360 + 360) % 360;
    }

    public void beginTextBlock() {
    }

    public void renderText(TextRenderInfo renderInfo) {
        for (TextRenderInfo info : renderInfo.getCharacterRenderInfos()) {
            String s = info.getText();
            if (null == s || s.length() == 0) {
                continue;
            }
            LineSegment base = info.getBaseline();
            LineSegment ascent = info.getAscentLine();
            Vector start = base.getStartPoint();
            Vector end = ascent.getEndPoint();
            float[] box = new float[] {
                    Math.min(start.get(Vector.I1), end.get(Vector.I1)),
                    Math.min(start.get(Vector.I2), end.get(Vector.I2)),
                    Math.max(start.get(Vector.I1), end.get(Vector.I1)),
                    Math.max(start.get(Vector.I2), end.get(Vector.I2)) };
            // A glyph that maps to several characters gives each of them the glyph's box.
            for (int i = 0; i < s.length(); i++) {
                text.append(s.charAt(i));
                boxes.add(box);
            }
        }
    }

    public void endTextBlock() {
    }

    public void renderImage(ImageRenderInfo renderInfo) {
    }

    /**
     * Every place the keyword occurs on the page, as "page,x,y" entries joined by "|", where x, y
     * is the centre of the box around the keyword's characters. On a rotated page x, y are given
     * in the turned frame that PosUtil.getPos maps back to page space. Returns "" when there is
     * none.
     */
    public String getKeywordLocation(int page, String keyword) {
        StringBuilder sb = new StringBuilder();
        if (null == keyword || keyword.length() == 0) {
            return "";
        }
        int from = 0;
        int idx;
        while ((idx = text.indexOf(keyword, from)) >= 0) {
            float left = Float.MAX_VALUE;
            float bottom = Float.MAX_VALUE;
            float right = -Float.MAX_VALUE;
            float top = -Float.MAX_VALUE;
            for (int i = idx; i < idx + keyword.length(); i++) {
                float[] box = boxes.get(i);
                left = Math.min(left, box[0]);
                bottom = Math.min(bottom, box[1]);
                right = Math.max(right, box[2]);
                top = Math.max(top, box[3]);
            }
            if (sb.length() > 0) {
                sb.append("|");
            }
            float x = (left + right) / 2f;
            float y = (bottom + top) / 2f;
            float[] turned;
            switch (rotation) {
                case 90:
                    turned = new float[] {pageWidth - y, x};
                    break;
                case 180:
                    turned = new float[] {pageWidth - x, pageHeight - y};
                    break;
                case 270:
                    turned = new float[] {y, pageHeight - x};
                    break;
                default:
                    turned = new float[] {x, y};
                    break;
            }
            sb.append(page).append(",").append(turned[0]).append(",").append(turned[1]);
            from = idx + keyword.length();
        }
        return sb.toString();
    }
}
