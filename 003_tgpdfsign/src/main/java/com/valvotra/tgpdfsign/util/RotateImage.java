package com.valvotra.tgpdfsign.util;

import com.itextpdf.text.Image;

/**
 * Turns a seal image by the page rotation, so it stands upright on a rotated page.
 */
public class RotateImage {

    /**
     * Returns the image itself for 0 degrees, else a copy turned by the given degrees.
     */
    public static Image rotateImage(Image image, int rotate) {
        if (null == image || rotate % 360 == 0) {
            return image;
        }
        Image rotated = Image.getInstance(image);
        rotated.setRotationDegrees(rotate);
        return rotated;
    }
}
