/*
 * Checks that transparentImage returns a Base64 PNG of the same size with an alpha channel,
 * bringing opaque pixels down to alpha 0.8 while fully transparent ones stay at alpha 0. A 30 by
 * 20 ARGB image with one opaque red pixel is encoded, passed through the service and decoded back.
 */
package com.valvotra.esign.paas.tech.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvotra.esign.paas.tech.service.impl.ImageManipulationServiceImpl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** ImageManipulationService.transparentImage keeps the size and lays alpha 0.8 over the image; transparent stays transparent. */
class ImageManipulationServiceTest {

    @Test
    void transparentImage() throws Exception {
        BufferedImage src = new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB);
        src.setRGB(5, 5, 0xFFFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(src, "png", png);

        String out = new ImageManipulationServiceImpl().transparentImage(Base64.getEncoder().encodeToString(png.toByteArray()));

        BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(out)));
        assertEquals(30, img.getWidth());
        assertEquals(20, img.getHeight());
        assertTrue(img.getColorModel().hasAlpha());
        // 0.8 of 255 is 204, which is 0xCC, so the opaque red 0xFFFF0000 must come back as
        // 0xCCFF0000 with its colour bytes unchanged.
        assertEquals(0xCCFF0000, img.getRGB(5, 5));
        // An unsigned shift right by 24 leaves only the alpha byte of a pixel that was never
        // painted.
        assertEquals(0, img.getRGB(0, 0) >>> 24);
    }
}
