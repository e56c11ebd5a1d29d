/*
 * Converts images between BufferedImage, encoded bytes and Base64 text, and can repaint an image
 * with uniform transparency. The helpers chain; for example, decodeImage is decodeBase64 followed
 * by readImage.
 */
package com.valvotra.esign.paas.sdk.util;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

public class ImageUtil {
    private ImageUtil() {

    }

    /**
     * Draws the source onto a new ABGR canvas using source-over at the given alpha, which must lie
     * between 0 and 1 or AlphaComposite rejects it.
     */
    public static BufferedImage applyAlpha(BufferedImage image, float alpha) {
        int w = image.getWidth();
        int h = image.getHeight();
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2d = (Graphics2D) bi.getGraphics();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        g2d.drawImage(image, 0, 0, w, h, null);
        g2d.dispose();
        return bi;
    }

    public static String toBase64(BufferedImage image, String format) throws IOException {
        return encodeBase64(toBytes(image, format));
    }

    public static String encodeBase64(byte[] imgBytes) {
        return Base64.getEncoder().encodeToString(imgBytes);
    }

    public static byte[] decodeBase64(String imgBase64) throws IOException {
        // The MIME decoder tolerates line breaks and skips characters outside the Base64 alphabet,
        // whereas encoding emits a single unbroken line.
        return Base64.getMimeDecoder().decode(imgBase64);
    }

    public static BufferedImage readImage(byte[] imgBytes) throws IOException {
        // ImageIO returns null when no registered reader recognises the bytes.
        return ImageIO.read(new ByteArrayInputStream(imgBytes));
    }

    public static BufferedImage decodeImage(String imgBase64) throws IOException {
        return readImage(decodeBase64(imgBase64));
    }

    public static byte[] toBytes(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        ImageIO.write(image, format, bas);
        return bas.toByteArray();
    }
}
