package com.valvotra.esign.paas.seal.sdk.util;

/**
 * 毫米、像素转换工具
 *
 **/
public class PixelUtil {

    /**
     * 一英寸等于25.4个毫米
     */
    public static final float MM_PER_INCH = 25.4f;

    /**
     * 将mm单位转换为像素px
     *
     * @param mm  毫米
     * @param dpi 分辨率
     * @return 像素px
     */
    public static int transferMmToPixel(float mm, int dpi) {
        // Rounds up, so 40 mm at 300 dpi (472.44) becomes 473 px.
        return (int) Math.ceil(mm * dpi / MM_PER_INCH);
    }

    /**
     * 将像素转换为毫米mm单位
     *
     * @param px  px像素
     * @param dpi 分辨率
     * @return int 毫米mm
     */
    public static int transferPixelToMm(int px, int dpi) {
        // Truncates toward zero. The call in main gives 144 * 25.4 / 96 = 38.1, printed as 38.
        return (int) (px * MM_PER_INCH / dpi);
    }

    public static void main(String[] args) {
        System.out.println(transferPixelToMm(144, 96));
    }
}
