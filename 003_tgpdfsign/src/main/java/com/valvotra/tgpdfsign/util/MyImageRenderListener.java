package com.valvotra.tgpdfsign.util;

import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import java.awt.image.BufferedImage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the first image drawn by a content stream, e.g. the seal picture of a signature
 * appearance. bufferedImage stays null when no image can be read.
 */
public class MyImageRenderListener implements RenderListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(MyImageRenderListener.class);

    public BufferedImage bufferedImage;

    public void beginTextBlock() {
    }

    public void renderText(TextRenderInfo renderInfo) {
    }

    public void endTextBlock() {
    }

    public void renderImage(ImageRenderInfo renderInfo) {
        if (null != bufferedImage) {
            return;
        }
        try {
            PdfImageObject image = renderInfo.getImage();
            if (null != image) {
                bufferedImage = image.getBufferedImage();
            }
        } catch (Exception e) {
            LOGGER.warn("read image failed.", e);
        }
    }
}
