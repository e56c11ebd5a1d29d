/*
 * Defines twelve private int constants, OLD_1 to OLD_12, each equal to its numeric suffix; because
 * they are private, only code inside this class can reach them.
 */
package com.valvotra.esign.paas.seal.sdk.constant;

public class OldStyleConstant {
    private static final int OLD_1 = 1;
    private static final int OLD_2 = 2;
    private static final int OLD_3 = 3;
    private static final int OLD_4 = 4;
    private static final int OLD_5 = 5;
    private static final int OLD_6 = 6;
    private static final int OLD_7 = 7;
    private static final int OLD_8 = 8;
    private static final int OLD_9 = 9;
    private static final int OLD_10 = 10;
    private static final int OLD_11 = 11;
    private static final int OLD_12 = 12;
}
