/*
 * Builds a 360-pixel square translucent PNG and returns it as Base64. The image combines a QR code
 * for the given text with an existing seal image, two lines of bold text and two border strokes.
 * generateBase64 decodes the input image and composeSeal lays everything out at fixed pixel
 * positions. Within that layout, scaleToFit resizes the seal and createQrCode renders a cropped QR
 * code shrunk to 96 pixels. All helpers are static and share only constants.
 */
package com.valvotra.esign.paas.sdk.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QrCodeSealGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(QrCodeSealGenerator.class);

    /**
     * Final edge length of the QR code; it is first rendered at twice this size and then shrunk.
     */
    private static final int QR_SIZE = 96;

    private static final int ZERO_OFFSET = 0;

    private static final int SEAL_SIZE = 360;

    private static final int SEAL_HEIGHT_SHORT = 168;

    private static final int SEAL_HEIGHT_TALL = 228;

    private static final int LEFT_MARGIN = 12;

    private static final int BOTTOM_Y = 340;

    /**
     * 以base64格式返回生成的印章图像
     */
    public static String generateBase64(String imgBase64, String qrcode, String caName,
            boolean shortMode) throws WriterException, IOException {
        // If the bytes are not a readable image, ImageIO yields null and the scaling step then
        // fails with a NullPointerException.
        BufferedImage qrcodeSeal = composeSeal(decodeBase64Image(imgBase64), qrcode, caName,
                shortMode);

        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        ImageIO.write(qrcodeSeal, "png", bas);
        String encodedBytes = "";
        byte[] bytes = bas.toByteArray();
        // An empty PNG output leaves the result as an empty string.
        if (null != bytes && bytes.length > 0) {
            encodedBytes = Base64.getEncoder().encodeToString(bytes);
        }

        LOGGER.debug("qrcodeSeal base64 is:{}", encodedBytes);
        return encodedBytes;
    }

    /**
     *
     * 将二维码和印章组合
     *
     * @param sealImage
     *            印章图片
     * @param qrcode
     *            二维码链接
     * @param caName
     *            CA持有者等
     */
    public static BufferedImage composeSeal(BufferedImage sealImage, String qrcode, String caName,
            boolean shortMode) throws WriterException {
        // Short mode shrinks the seal to 168 pixels instead of 228. The 60-pixel difference is
        // split above and below, so the seal's top moves from y 18 to 18 + 60 / 2 = 48.
        int sealHeight = shortMode ? SEAL_HEIGHT_SHORT : SEAL_HEIGHT_TALL;

        BufferedImage realSealImage = scaleToFit(sealImage, sealHeight);

        // Return a buffered image with a custom color model
        Graphics2D g2 = new BufferedImage(SEAL_SIZE, SEAL_SIZE, BufferedImage.TYPE_INT_RGB).createGraphics();
        // The RGB image exists only to obtain a device configuration that can create a translucent
        // image.
        BufferedImage qrcodeSeal = g2.getDeviceConfiguration().createCompatibleImage(SEAL_SIZE, SEAL_SIZE,
                Transparency.TRANSLUCENT);
        g2.dispose();

        g2 = qrcodeSeal.createGraphics();

        // 生成二维码
        BufferedImage qrcodeImage = createQrCode(qrcode);
        // The 96-pixel QR code sits at x 12, y 254, so it ends at y 350 inside the 360-pixel
        // canvas.
        g2.drawImage(qrcodeImage.getScaledInstance(qrcodeImage.getWidth(), qrcodeImage.getHeight(), Image.SCALE_SMOOTH),
                LEFT_MARGIN, 254, null);
        // 绘制原印章图片
        g2.drawImage(
                realSealImage.getScaledInstance(realSealImage.getWidth(), realSealImage.getHeight(), Image.SCALE_SMOOTH),
                120, 18 + (SEAL_HEIGHT_TALL - sealHeight) / 2, null);

        // 黑色字体
        g2.setColor(new Color(0, 0, 0));
        // Falls back to the default label font if no loader can provide this font.
        g2.setFont(FontUtil2.getFont("雅黑", Font.BOLD, 24.0f));
        g2.drawString("示例存证", 120, 296);

        g2.setFont(FontUtil2.getFont("雅黑", Font.BOLD, 20.0f));
        // caName must not be null, because drawString rejects null text.
        g2.drawString(caName, 120, 320);

        // draw border
        g2.setStroke(new BasicStroke(
                3.0f,                       // Width
                BasicStroke.CAP_BUTT,       // End cap
                BasicStroke.JOIN_MITER,     // Join style
                10.0f,                      // Miter limit
                null,       // Dash pattern
                0.0f));     // Dash phase
        // Draws a 3-pixel corner: a horizontal stroke from x 60 to 108 at y 132, and a vertical
        // stroke at x 60 from y 132 down to 234.
        g2.draw(new Line2D.Double(60, 132, 108, 132));
        g2.draw(new Line2D.Double(60, 132, 60, 234));

        g2.dispose();

        return qrcodeSeal;
    }

    /**
     * Decode base64格式表示的图片
     */
    private static BufferedImage decodeBase64Image(String imgBase64) throws IOException {
        // Invalid base64 is rejected with IllegalArgumentException carrying the decoder's error.
        return ImageIO.read(base64ToInputStream(imgBase64));
    }

    /**
     * 按照实际宽高比例缩放印章，保证印章不会变形
     */
    private static BufferedImage scaleToFit(BufferedImage originalImage, int height) {
        int scaledWidth = 0;
        int scaledHeight = 0;
        int originalWidth = originalImage.getWidth();
        int originalHeight = originalImage.getHeight();


        // 以较长的一边为基准缩放到给定尺寸
        if (originalHeight > originalWidth) {
            // For a portrait 200 by 400 image at target 228, the height becomes 228 and the width
            // 228 * 200 / 400 = 114.
            scaledHeight = height;
            scaledWidth = scaledHeight * originalImage.getWidth() / originalImage.getHeight();
        } else {
            // Landscape and square images take this branch; for example, a square 300 by 300 at
            // 168 becomes 168 by 168.
            scaledWidth = height;
            // Integer division can reach zero for very thin images: 1000 by 3 at 168 gives height
            // 0, and the BufferedImage constructor then throws.
            scaledHeight = scaledWidth * originalHeight / originalWidth;
        }



        Graphics2D g2 = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_RGB)
                .createGraphics();
        BufferedImage scaledImage = g2.getDeviceConfiguration().createCompatibleImage(
                scaledWidth, scaledHeight, Transparency.TRANSLUCENT);
        g2.dispose();
        g2 = scaledImage.createGraphics();

        g2.drawImage(
                originalImage.getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_SMOOTH),
                ZERO_OFFSET, ZERO_OFFSET, null);
        g2.dispose();

        return scaledImage;
    }

    private static BufferedImage createQrCode(String content) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // Margin 0 stops the writer from adding its own border, and level Q keeps the code
        // readable with roughly a quarter of it damaged.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
        BitMatrix bitMatrix =
                new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE * 2,
                        QR_SIZE * 2, hints);
        // Crops the matrix to the rectangle enclosing the dark modules, which removes any padding
        // left from fitting the code into 192 pixels before the shrink to 96.
        BitMatrix newBitMatrix = addQuietZone(bitMatrix, 0);
        BufferedImage qrcode = MatrixToImageWriter.toBufferedImage(newBitMatrix);

        return resizeImage(qrcode, QR_SIZE, QR_SIZE);
    }

    private static BitMatrix addQuietZone(BitMatrix matrix, int quietZone) {
        int margin = quietZone * 2;
        int[] rec = matrix.getEnclosingRectangle();
        // The new matrix is the enclosing rectangle plus quietZone on each side. Bits are copied
        // shifted by the rectangle's origin, so a rectangle starting at (8, 8) with quietZone 0
        // copies source (8, 8) to (0, 0).
        int qrCodeWidth = rec[2] + margin;
        int qrCodeHeight = rec[3] + margin;
        BitMatrix resultBitMatrix = new BitMatrix(qrCodeWidth, qrCodeHeight);
        resultBitMatrix.clear();
        for (int x = quietZone; x < qrCodeWidth - quietZone; x++) {
            for (int y = quietZone; y < qrCodeHeight - quietZone; y++) {
                if (matrix.get(x - quietZone + rec[0], y - quietZone + rec[1])) {
                    resultBitMatrix.set(x, y);
                }
            }
        }
        return resultBitMatrix;
    }

    /**
     * 对图片尺寸伸缩
     */
    public static BufferedImage resizeImage(BufferedImage srcBufferImage, int destWidth,
            int destHeight) {
        BufferedImage destImage =
                new BufferedImage(destWidth, destHeight, srcBufferImage.getType());
        Graphics g = destImage.getGraphics();// 从image取得图形上下文（画笔）
        g.drawImage(srcBufferImage.getScaledInstance(destWidth, destHeight, Image.SCALE_SMOOTH), 0,
                0, null);
        g.dispose();
        return destImage;
    }

    private static InputStream base64ToInputStream(String imgBase64) {
        ByteArrayInputStream stream = null;
        try {
            // Uses the basic decoder, which rejects line breaks and other characters outside the
            // alphabet, unlike ImageUtil.decodeBase64.
            byte[] bytes = Base64.getDecoder().decode(imgBase64);
            stream = new ByteArrayInputStream(bytes);
        } catch (Exception e) {
            throw new IllegalArgumentException("imgBase64 is not valid base64", e);
        }
        return stream;
    }

}
