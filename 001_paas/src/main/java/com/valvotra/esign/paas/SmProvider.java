/*
 * Registers a JCA provider named SM whose single service, Signature.SM3withSM2, is created by
 * class name from Sm2Signature.
 */
package com.valvotra.esign.paas;

import java.security.Provider;

/**
 * 国密算法提供者"SM"，提供SM3withSM2签名（{@link Sm2Signature}）。
 */
public final class SmProvider extends Provider {

    private static final long serialVersionUID = 1L;

    public SmProvider() {
        super("SM", "1.0", "SM provider (SM3withSM2 signature)");
        put("Signature.SM3withSM2", Sm2Signature.class.getName());
    }
}
