/*
 * Pairs each verification algorithm with its JCA signature name, which getSignAlg returns.
 */
package com.valvotra.esign.paas.tech.constant;

/**
 * 验签算法
 */
public enum VerificationAlgorithm {
    SHA256WITHRSA("SHA256withRSA"),
    SM3WITHSM2("SM3withSM2");

    private String signAlg;

    VerificationAlgorithm(String signAlg) {
        this.signAlg = signAlg;
    }

    public String getSignAlg() {
        return signAlg;
    }
}
