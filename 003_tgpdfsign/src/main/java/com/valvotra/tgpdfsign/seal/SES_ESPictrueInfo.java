/*
 * Holds a seal picture read from XML (type, Base64 image data, width, height), plus an optional
 * rotation and text watermark, and turns it into iText images. loadByXML fills the fields from a
 * PictrueInfo element. getImage decodes the data into one image and applies the rotation. GetImage
 * first makes near-white pixels almost transparent and draws the watermark in setAlphaToImage,
 * then cuts the result into vertical strips with opacityImg. The data must be set, through
 * loadByXML or setData, before either image method runs, and setWaterMark must come before
 * GetImage for the watermark to show.
 */
package com.valvotra.tgpdfsign.seal;

import com.valvotra.esign.paas.tgpdfsign.sign.WatermarkText;
import com.itextpdf.text.Image;
import com.valvotra.tgtext.util.Base64Util;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.tgtext.util.XmlUtil;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public class SES_ESPictrueInfo {

    private String type;

    private String data;

    private float width;

    /**
     * With the default of 0, getImage leaves the iText image unrotated.
     */
    private float rotate = 0;
    private float height;
    /**
     * Stays null until setWaterMark is called; only setAlphaToImage reads it.
     */
    private WatermarkText waterMark;

    private static final Logger LOGGER = LoggerFactory.getLogger(SES_ESPictrueInfo.class);

    /**
     * Creates the watermark on the first call and reuses the same object for later calls, loading
     * each new element into it.
     */
    public void setWaterMark(Element wmEle) {
        if (null == this.waterMark) {
            this.waterMark = new WatermarkText();
        }
        this.waterMark.loadFromXml(wmEle);
    }

    public float getRotate() {
		return rotate;
	}

	public void setRotate(float rotate) {
		this.rotate = rotate;
	}

	public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return this.data;
    }

    /**
     * Returns 0 when all four children are read. It returns 2 when PictrueInfo or any of type,
     * data, width and height is missing, and 1 on any exception, such as a non-numeric width.
     * Fields read before a failure stay set: a missing height leaves type, data and width already
     * updated.
     */
    public int loadByXML(Element sealInfo) {
        try {
            Element pictrueInfo = XmlUtil.getElement(sealInfo, "PictrueInfo");
            if (null == pictrueInfo) {
                return 2;
            }
            Element element;

            element = XmlUtil.getElement(pictrueInfo, "type");
            if (null == element) {
                return 2;
            }
            type = element.getTextContent();

            element = XmlUtil.getElement(pictrueInfo, "data");
            if (null == element) {
                return 2;
            }
            data = element.getTextContent();

            element = XmlUtil.getElement(pictrueInfo, "width");
            if (null == element) {
                return 2;
            }
            width = Float.parseFloat(element.getTextContent());

            element = XmlUtil.getElement(pictrueInfo, "height");
            if (null == element) {
                return 2;
            }
            height = Float.parseFloat(element.getTextContent());
        } catch (Exception ex) {
            return 1;
        }
        return 0;
    }

    /**
     * Draws the decoded image onto an ARGB canvas at 60% opacity. Every pixel whose R, G and B all
     * exceed 225 then gets an alpha byte of alpha+1, which is 1 to 11 out of 255, so a near-white
     * background becomes almost transparent.
     */
    private BufferedImage setAlphaToImage(byte[] imagebyte, int alpha) {
        try {
            ImageIcon imageIcon = new ImageIcon(imagebyte);
            BufferedImage bufferedImage = new BufferedImage(imageIcon.getIconWidth(), imageIcon.getIconHeight(),
                                                            BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g2D = (Graphics2D) bufferedImage.getGraphics();
            g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
            g2D.drawImage(imageIcon.getImage(), 0, 0, imageIcon.getImageObserver());

            // Clamps alpha to 0 to 10, which keeps the alpha byte written below between 1 and 11.
            if (alpha < 0) {
                alpha = 0;
            } else if (alpha > 10) {
                alpha = 10;
            }
            for (int y = bufferedImage.getMinY(); y < bufferedImage.getHeight(); y++) {
                for (int x = bufferedImage.getMinX(); x < bufferedImage.getWidth(); x++) {
                    int rgb = bufferedImage.getRGB(x, y);
                    int R = (rgb & 0xff0000) >> 16;
                    int G = (rgb & 0xff00) >> 8;
                    int B = (rgb & 0xff);

                    // 计算近白色像素的透明值
                    if ((255 - R) < 30 && (255 - G) < 30 && (255 - B) < 30) {
                        // Keeps the colour bits and replaces the alpha byte; with alpha 0, the
                        // pixel 0xFFF0F0F0 becomes 0x01F0F0F0.
                        rgb = ((alpha + 1) << 24) | (rgb & 0x00ffffff);
                        bufferedImage.setRGB(x, y, rgb);
                    }
                }
            }
            g2D.drawImage(bufferedImage, 0, 0, imageIcon.getImageObserver());

            // 绘制水印
            if (null != this.waterMark) {
                // The watermark is drawn after the transparency pass, so its pixels are not made
                // transparent.
                this.waterMark.drawRotated(g2D, bufferedImage.getWidth(), bufferedImage.getHeight());
            }

            g2D.dispose();
            return bufferedImage;
        } catch (Exception e) {
        	LOGGER.error("setAlphaToImage failed.", e);
        }
        // A null result makes GetImage fail at img.getWidth(), so GetImage then returns null as
        // well.
        return null;
    }

    /**
     * Returns null when StringUtil.isNull flags the data or when the data is not a decodable
     * image. The Base64 is trimmed here, which GetImage does not do. A nonzero rotate is set as
     * the rotation in degrees on the iText image.
     */
    public Image getImage() {
        if (StringUtil.isNull(data)) {
        	LOGGER.error("image data is null.");
            return null;
        }
        try {
            byte[] imgByte = Base64Util.decode(data.trim());
            Image signImage = Image.getInstance(imgByte);
            if (this.rotate != 0) {
                signImage.setRotationDegrees(this.rotate);
            }
            return signImage;
        } catch (Exception e) {
        	LOGGER.error("invalid image data.data:" + data);
        	LOGGER.error("get image failed.", e);
            return null;
        }
    }

    /**
     * Copies a width-by-height region that starts at column srcX into a new image. srcY is not
     * read, and rows are always taken from 0. The new image's type comes from the source colour
     * model's transparency value.
     */
    private BufferedImage opacityImg(BufferedImage image, int width, int height, int srcX, int srcY) {
        BufferedImage bmp = new BufferedImage(width, height, image.getColorModel().getTransparency());
        Graphics2D grap = bmp.createGraphics();
        grap.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        grap.drawImage(image, 0, 0, width, height, srcX, 0, srcX + width, height, null);
        grap.dispose();
        return bmp;
    }

    /**
     * Cuts the picture into sealCount vertical strips.
     * Returns null, not a partial list, on any failure, including sealCount 0 or an undecodable
     * image.
     */
    public List<Image> GetImage(int sealCount) {
        List<Image> imgList = new ArrayList<Image>();
        try {
            byte[] imgByte = Base64Util.decode(data);
            BufferedImage img = setAlphaToImage(imgByte, 0);
            // The base strip width is the floor of width/sealCount, and the remainder adds one
            // extra pixel to each of the first strips. For width 100 and sealCount 3, the base is
            // 33 with remainder 1, giving strips of 34 at x 0, 33 at x 34 and 33 at x 67. A
            // negative sealCount skips the loop and returns an empty list.
            int imgWidth = img.getWidth() / sealCount;
            int restImgWidth = img.getWidth() - imgWidth * sealCount;
            BufferedImage bmpTmp = null;
            Image sealImage = null;
            for (int i = 0; i < sealCount; i++) {
                int cutImgWidth = imgWidth;
                // 把余数部分平均分给每个印章小图片
                if (restImgWidth > i) {
                    cutImgWidth = (imgWidth + 1);
                    // Every strip before this one was also widened, so this strip starts at
                    // i*(imgWidth+1).
                    bmpTmp = opacityImg(img, cutImgWidth, img.getHeight(), i * (imgWidth + 1), 0);
                } else {
                    // The restImgWidth widened strips come before this one, so it starts at
                    // i*imgWidth+restImgWidth.
                    bmpTmp = opacityImg(img, imgWidth, img.getHeight(), (i * imgWidth + restImgWidth), 0);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Each strip is re-encoded as PNG, which keeps the alpha channel, then loaded as
                // an iText image.
                ImageIO.write(bmpTmp, "png", baos);
                sealImage = Image.getInstance(baos.toByteArray());
                imgList.add(sealImage);
            }
            return imgList;
        } catch (Exception ex) {
        	LOGGER.error("GetImage failed.", ex);
        }
        return null;
    }
}
