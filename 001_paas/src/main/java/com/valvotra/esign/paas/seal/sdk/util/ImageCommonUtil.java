/*
 * Image helpers for seal pictures: one fades an image by a uniform alpha, and makeOld gives a seal
 * an aged look. makeOld first blends a randomly rotated texture from the classpath over the seal.
 * It then converts the result to grayscale and maps chosen gray pixels onto one SealColor, making
 * the rest transparent. Each step returns a new image to the next, and the only shared state is
 * the Random that picks the rotation angle.
 */
package com.valvotra.esign.paas.seal.sdk.util;

import com.valvotra.esign.paas.seal.sdk.enums.SealColor;
import com.valvotra.esign.paas.seal.sdk.exception.SealSdkException;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.InputStream;
import java.util.Objects;
import java.util.Random;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 图片处理公共工具类
 *
 **/
public class ImageCommonUtil {

    private static final Logger log = LoggerFactory.getLogger(ImageCommonUtil.class);
    /**
     * Threshold meaning no compression: when compressImage receives it, only mid-gray pixels take
     * the seal colour.
     */
    private static final int DEFAULT_CVALUE = 0xFF;
    /**
     * Shared by every addOldWaterMark call to pick the texture angle, so repeated calls on the
     * same seal give different results.
     */
    private static final Random RANDOM = new Random();

    /**
     * 给图片添加透明度
     *
     * @param bufferedImage BufferedImage
     * @param alpha         float
     * @return BufferedImage
     */
    public static BufferedImage setAlphaToImage(BufferedImage bufferedImage, float alpha) {
        // A fresh ABGR canvas starts fully transparent, so painting the source with SRC_OVER
        // scales each pixel's alpha by the given value; 0.5 turns an opaque pixel about half
        // transparent. AlphaComposite.getInstance rejects values outside 0 to 1.
        BufferedImage image = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(),
                BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2d = (Graphics2D) image.getGraphics();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        g2d.drawImage(bufferedImage, 0, 0, null);
        g2d.dispose();

        return image;
    }

    /**
     * 仿旧图像
     *
     * @param bufferedImage 需要处理的图片
     * @param sealColor     印章颜色
     * @param oldStyle      做旧样式编号，对应 images/{oldStyle}.png
     * @return 做旧的图片
     */
    public static BufferedImage makeOld(BufferedImage bufferedImage, SealColor sealColor,
                                        int oldStyle) {
        // 添加做旧效果
        BufferedImage addOldWaterMark = addOldWaterMark(bufferedImage, oldStyle);
        // Grayscale comes before compressImage because that step tests all three channels against
        // the same gray bands.
        BufferedImage grayImage = gray(addOldWaterMark);
        // 图片二值化压缩
        return compressImage(grayImage, DEFAULT_CVALUE, sealColor);
    }

    /**
     * 给图片添加做旧水印
     *
     * @param bufferedImage 印章模板图
     * @param oldStyle      做旧样式编号，对应 images/{oldStyle}.png
     * @return 做旧处理后的印章图片
     */
    private static BufferedImage addOldWaterMark(BufferedImage bufferedImage, int oldStyle) {
        try (InputStream texture = ImageCommonUtil.class.getClassLoader()
                .getResourceAsStream("images/" + oldStyle + ".png")) {
            // A missing texture resource makes requireNonNull throw, and the catch below rewraps
            // that, like any read failure, as SealSdkException.
            BufferedImage textureImage = ImageIO.read(Objects.requireNonNull(texture));
            // 随机角度
            int randomDegree = RANDOM.nextInt(361);

            int w = bufferedImage.getWidth();
            int h = bufferedImage.getHeight();

            BufferedImage newImage = new BufferedImage(w, h, bufferedImage.getColorModel().getTransparency());
            Graphics2D g2d = (Graphics2D) newImage.getGraphics();

            // 绘制原图
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2d.drawImage(bufferedImage.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);

            // The rotation is about the canvas centre (half width, half height) and affects only
            // later drawing, so the seal already drawn stays upright while the texture turns by 0
            // to 360 degrees.
            g2d.rotate(Math.toRadians(randomDegree), w >> 1, h >> 1);

            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.6f));
            // The texture is stretched to four times the canvas size, starting one width and one
            // height above and left, so it reaches well past every edge before rotation. SRC_ATOP
            // at 0.6 blends it in without changing the alpha already painted.
            g2d.drawImage(textureImage, -w, -h, w << 2, h << 2, null);
            g2d.dispose();

            return newImage;
        } catch (Exception ex) {
            throw new SealSdkException(ex.getMessage(), ex);
        }
    }

    public static BufferedImage gray(BufferedImage srcImg) {
        ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        ColorConvertOp cp = new ColorConvertOp(cs, null);
        return cp.filter(srcImg, null);

    }

    /**
     * 对图像进行二值化，压缩图片处理
     *
     * @param srcImg BufferedImage
     * @param cValue 0~255 255为最大值
     */
    public static BufferedImage compressImage(BufferedImage srcImg, int cValue, SealColor sealColor) {

        int x;
        int y;
        int minx;
        int miny;
        int width = srcImg.getWidth();
        int height = srcImg.getHeight();
        BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = (Graphics2D) bi.getGraphics();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.6f));
        g2d.fillRect(0, 0, width, height);

        minx = srcImg.getMinX();

        miny = srcImg.getMinY();

        for (x = minx; x < width; x++) {
            for (y = miny; y < height; y++) {
                int aRgb = srcImg.getRGB(x, y);
                // ARGB
                int rgb = aRgb | 0xffffff;
                int b = ((aRgb & 0x00ff0000) >>> 16);
                int g = ((aRgb & 0x0000ff00) >>> 8);
                int r = (aRgb & 0x000000ff);

                // 中间灰度
                if (cValue == DEFAULT_CVALUE && (200 > b && b > 80) && (200 > g && g > 80)
                        && (200 > r && r > 80)) {
                    // 还原某些特定颜色
                    if (SealColor.RED == sealColor) {
                        // With cValue 0xFF, a pixel is coloured only when all three channels lie
                        // strictly between 80 and 200. A gray of 150 gets the seal colour, while
                        // 220 and also 50 become 0xFFFFFF, which has zero alpha. A SealColor
                        // outside these four leaves the pixel as filled.
                        bi.setRGB(x, y, rgb & SealColor.RED.getColor().getRGB());
                    } else if (SealColor.BLUE == sealColor) {
                        bi.setRGB(x, y, rgb & SealColor.BLUE.getColor().getRGB());
                    } else if (SealColor.BLACK == sealColor) {
                        bi.setRGB(x, y, rgb & SealColor.BLACK.getColor().getRGB());
                    } else if (SealColor.PURPLE == sealColor) {
                        bi.setRGB(x, y, rgb & SealColor.PURPLE.getColor().getRGB());
                    }

                } else if (cValue < DEFAULT_CVALUE
                        && ((DEFAULT_CVALUE - b) > cValue || ((DEFAULT_CVALUE - g) > cValue
                        || (DEFAULT_CVALUE - r) > cValue))) {
                    // 根据设置的压缩率还原某些特定颜色
                    if (SealColor.RED == sealColor) {
                        // Below 0xFF, a pixel is coloured when any channel is darker than 255
                        // minus cValue. With cValue 100, a channel of 120 gives 135 > 100 and is
                        // coloured, while 200 gives 55 and falls to the background.
                        bi.setRGB(x, y, rgb & SealColor.RED.getColor().getRGB());
                    } else if (SealColor.BLUE == sealColor) {
                        bi.setRGB(x, y, rgb & SealColor.BLUE.getColor().getRGB());
                    } else if (SealColor.BLACK == sealColor) {
                        bi.setRGB(x, y, rgb & SealColor.BLACK.getColor().getRGB());
                    } else if (SealColor.PURPLE == sealColor) {
                        bi.setRGB(x, y, rgb & SealColor.PURPLE.getColor().getRGB());
                    }
                } else {
                    // 背景色
                    bi.setRGB(x, y, 0xFFFFFF);
                }
            }
        }
        g2d.dispose();
        return bi;
    }

}
