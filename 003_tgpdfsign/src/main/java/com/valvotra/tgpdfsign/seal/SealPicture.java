/*
 * Holds one seal picture as Base64 text plus a declared size and turns it into iText images. The
 * data comes from an XML node through parsePictureInfo or from setImageData. decodeImage returns
 * the whole picture. splitImage decodes the picture, redraws it at 60% opacity on an ABGR canvas
 * with any loaded watermark, then cuts it into vertical strips stored as PNG. loadWatermark must
 * run before splitImage for the watermark to show, because applyTransparency reads the watermark
 * field at draw time.
 */
package com.valvotra.tgpdfsign.seal;

import com.valvotra.esign.paas.tgpdfsign.sign.WatermarkText;
import com.itextpdf.text.Image;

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

/**
 * 印章图片操作类
 */
public class SealPicture {

    private String imageType;
    /**
     * Base64 text that decodeImage and splitImage both decode, so parsePictureInfo or setImageData
     * must set it first.
     */
    private String imageData;
    /**
     * Sizes as written in the XML; splitImage works from the decoded pixel width instead.
     */
    private float imageWidth;
    private float imageHeight;

    /**
     * Stays null until loadWatermark is called, and no watermark is drawn while it is null.
     */
    private WatermarkText watermark;

    private static final Logger logger = LoggerFactory.getLogger(SealPicture.class);

    /**
     * 加载水印配置
     * @param watermark 水印信息Element
     */
    public void loadWatermark(Element watermark) {
        // An existing instance is reused, so a later call loads into the same object.
        if (this.watermark == null) {
            this.watermark = new WatermarkText();
        }
        this.watermark.loadFromXml(watermark);
    }

    /**
     * 获取图片宽
     */
    public float getImageWidth() {
        return this.imageWidth;
    }

    /**
     * 设置图片宽
     */
    public void setImageWidth(float imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * 获取图片高
     */
    public float getImageHeight() {
        return this.imageHeight;
    }

    public void setImageHeight(float imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageData(String imgData) {
        this.imageData = imgData;
    }

    public String getImageData() {
        return this.imageData;
    }

    /**
     * 解析印章图片信息。
     *
     * @param element 印章信息Element
     * @return 0：成功，1：解析异常，2：缺少节点
     */
    public int parsePictureInfo(Element element) {
        // Fields are assigned as each node is read, so a return of 1 or 2 partway leaves the
        // earlier fields updated. A width or height that is not a number throws
        // NumberFormatException, which gives 1.
        try {
            element = com.valvotra.tgtext.util.XmlUtil.getChildElement(element, "PictrueInfo");
            if (element == null) {
                return 2;
            }
            Element child = com.valvotra.tgtext.util.XmlUtil.getChildElement(element, "type");
            if (child == null) {
                return 2;
            }
            imageType = child.getTextContent();

            child = com.valvotra.tgtext.util.XmlUtil.getChildElement(element, "data");
            if (child == null) {
                return 2;
            }
            imageData = child.getTextContent();

            child = com.valvotra.tgtext.util.XmlUtil.getChildElement(element, "width");
            if (child == null) {
                return 2;
            }
            imageWidth = Float.parseFloat(child.getTextContent());

            child = com.valvotra.tgtext.util.XmlUtil.getChildElement(element, "height");
            if (child == null) {
                return 2;
            }
            imageHeight = Float.parseFloat(child.getTextContent());
        } catch (Exception ex) {
            return 1;
        }

        return 0;
    }

    private BufferedImage applyTransparency(byte[] imagebyte, int level) {
       try {
           ImageIcon icon = new ImageIcon(imagebyte);

           // If the bytes are not a readable image, ImageIcon reports a size of -1 and this
           // constructor throws, so the method returns null.
           BufferedImage bufImage = new BufferedImage(icon.getIconWidth(),
                   icon.getIconHeight(),
                   BufferedImage.TYPE_4BYTE_ABGR);
           Graphics2D g2d = (Graphics2D) bufImage.getGraphics();
           float alpha = 0.6F;
           // SRC_OVER at alpha 0.6 draws the seal at 60 percent of its own opacity onto the empty
           // transparent canvas.
           AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
           g2d.setComposite(ac);
           g2d.drawImage(icon.getImage(), 0, 0, icon.getImageObserver());
            for (int y = bufImage.getMinY(); y < bufImage.getHeight(); y++) {
                for (int x = bufImage.getMinX(); x < bufImage.getWidth(); x++) {
                    bufImage.getRGB(x, y);
                }
            }
            g2d.drawImage(bufImage, 0, 0, icon.getImageObserver());
           // The watermark is drawn after the seal so it sits on top, sized to the whole canvas.
           if (watermark != null) {
               watermark.drawRotated(g2d, bufImage.getWidth(), bufImage.getHeight());
           }

           g2d.dispose();

           return bufImage;
       } catch (Exception ex) {
           logger.error("setAlphaToImage failed.", ex);
           return null;
       }
    }

    /**
     * 解析图片。
     *
     * @return com.itextpdf.text.Image
     */
    public Image decodeImage() {
        if (com.valvotra.tgtext.util.StringUtil.isEmpty(imageData)) {
            logger.error("image data is null.");
            return null;
        }
        Image image;
        try {
            // Whitespace around the text is trimmed before decoding. Image.getInstance picks the
            // format from the bytes.
            byte[] imgByte = com.valvotra.tgtext.util.Base64Util.decode(imageData.trim());
            image = Image.getInstance(imgByte);
        } catch (Exception e) {
            logger.error("invalid image data.data:" + imageData);
            logger.error("get image failed.", e);
            return null;
        }
        return image;
    }

    /**
     * The third constructor argument takes the source's transparency constant as an image type, so
     * a translucent source (3) gives TYPE_INT_ARGB_PRE and keeps alpha.
     */
    private BufferedImage cropImage(BufferedImage src, int width, int height, int localX, int localY) {
        // 建立指定大小的图像，透明度同源图像
        BufferedImage tag =
                new BufferedImage(width, height, src.getColorModel().getTransparency());
        // 以源图像的采样模式采样
        Graphics2D grap = tag.createGraphics();
        grap.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        // 纵向始终从第0行开始截取，localY未使用
        grap.drawImage(src, 0, 0, width, height, localX, 0, width + localX, height, null);

        grap.dispose();

        return tag;
    }

    /**
     * Width W gives W/number columns per strip, and the first W mod number strips get one extra
     * column. For W=10 and number=3, imgWidth=3 and iRes=1: strip 0 covers x 0-3, strip 1 starts
     * at 1*3+1=4 and strip 2 at 7, covering all ten columns. Any failure returns null: number 0
     * throws ArithmeticException, and a null from applyTransparency fails on getWidth.
     */
    public List<Image> splitImage(int number) {
        List<Image> imgList = new ArrayList<Image>();
        try {
            byte[] imgByte = com.valvotra.tgtext.util.Base64Util.decode(imageData);
            BufferedImage bmp = applyTransparency(imgByte, 0);
            int imgWidth = bmp.getWidth() / number;
            int iRes = bmp.getWidth() - imgWidth * number;
            for (int i = 0; i < number; i++) {
                BufferedImage bmpTmp;
                if (iRes > i) {
                    bmpTmp = cropImage(bmp, imgWidth + 1, bmp.getHeight(),
                            i * (imgWidth + 1), 0);
                } else {
                    // Each narrower strip is shifted by the iRes columns that the wider strips
                    // before it already took.
                    bmpTmp = cropImage(bmp, imgWidth, bmp.getHeight(), i * imgWidth + iRes, 0);
                }

                ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                // PNG keeps the alpha channel from applyTransparency when iText reads the strip
                // back.
                ImageIO.write(bmpTmp, "png", baos1);

                Image img = Image.getInstance(baos1.toByteArray());
                img.setInterpolation(true);

                imgList.add(img);
            }
        } catch (Exception ex) {
            logger.error("GetImage failed.", ex);
            return null;
        }

        return imgList;
    }
}
