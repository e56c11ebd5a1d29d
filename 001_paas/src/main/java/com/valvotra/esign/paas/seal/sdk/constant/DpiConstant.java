/*
 * Provides named integer resolutions of 400, 300 and 96 dots per inch.
 */
package com.valvotra.esign.paas.seal.sdk.constant;

public class DpiConstant {
    /**
     * 400dpi
     */
    public static final int DPI_400 = 400;

    /**
     * 300dpi
     */
    public static final int DPI_300 = 300;

    /**
     * 96dpi
     */
    public static final int DPI_96 = 96;

}
