package com.valvotra.esign.paas.ec;

import java.math.BigInteger;

/**
 * SM2签名值(r, s)，以及验签时计算得到的r。
 */
public class SignatureValues {

    /**
     * 签名值r。
     */
    public BigInteger r;
    /**
     * 签名值s。
     */
    public BigInteger s;
    /**
     * 验签时计算得到的r，与r相等即验签通过。
     */
    public BigInteger computedR;
}
