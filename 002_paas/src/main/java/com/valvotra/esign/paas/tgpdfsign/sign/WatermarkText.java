/*
 * Draws a watermark string diagonally across a drawing area in a chosen RGB colour. The font size
 * is picked to fit the diagonal, and the text is rotated to lie along it. The colour defaults to
 * mid grey with the one-argument constructor, or is read from an XML element by loadFromXml.
 */
package com.valvotra.esign.paas.tgpdfsign.sign;

import com.valvotra.tgtext.util.XmlUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import org.w3c.dom.Element;

import java.awt.image.BufferedImage;

public class WatermarkText {

    private String text;

    private int red;
    private int green;
    private int blue;

    public WatermarkText() {
    }

    public WatermarkText(String text) {
        this.text = text;
        // Mid grey: 151 on each channel.
        this.red = 151;
        this.green = 151;
        this.blue = 151;
    }

    public WatermarkText(String text, int red, int green, int blue) {
        this.text = text;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Any failure is swallowed. Fields already assigned keep their new values, and the rest keep
     * their old ones. For example, text may update while a bad red value leaves all three colour
     * channels unchanged.
     */
    public final void loadFromXml(Element mElement) {
        try {
            this.text = XmlUtil.getElementText(mElement, "text");

            this.red = Integer.parseInt(XmlUtil.getElementText(mElement, "red"));
            this.green = Integer.parseInt(XmlUtil.getElementText(mElement, "green"));
            this.blue = Integer.parseInt(XmlUtil.getElementText(mElement, "blue"));
        } catch (Exception e) {

        }
    }

    public void drawRotated(Graphics2D g, int width, int height) {
        double diagonalLength =
                Math.sqrt(width * width + height * height);

        Font f = fontFor(diagonalLength);
        g.setFont(f);

        g.setColor(getColor());

        // Law of cosines for the angle between the width side and the diagonal, so the text runs
        // from the top-left corner along the diagonal. For 300x400 this is acos(180000/300000) =
        // acos(0.6), about 0.93 radians.
        double angle = Math.acos((width * width
                + diagonalLength * diagonalLength - height * height)
                / (2 * width * diagonalLength));
        // This changes the transform of the passed Graphics2D, and the change persists for the
        // caller after the method returns.
        g.rotate(angle);

        // Drawn at (15,15) in the rotated coordinate space, so it starts just inside the top-left
        // corner along the diagonal.
        g.drawString(getText(), 15, 15);
    }

    private Font fontFor(double length) {
        Font f = null;
        FontMetrics fm = null;
        // Tries bold sizes 46, 44, ... down to 4 and stops at the first whose text width is
        // shorter than the diagonal. If none fits, the size 4 font from the last pass is returned.
        for (int i = 46; i >= 4; i -= 2) {
            f = new Font("宋体", Font.BOLD, i);
            // The 1x1 image exists only to obtain a Graphics2D that can measure the font.
            fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(f);
            if (fm.stringWidth(text) < length)
                break;
        }
        return f;
    }

    public Color getColor() {
        // The Color constructor throws IllegalArgumentException if any channel is outside 0–255.
        return new Color(red, green, blue);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }
}
