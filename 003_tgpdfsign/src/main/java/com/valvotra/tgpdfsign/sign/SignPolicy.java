package com.valvotra.tgpdfsign.sign;

/**
 * Signature kinds, by the signType number: a single seal, the same seal on several pages, or a
 * seal cut across the page edges.
 */
public enum SignPolicy {
    Single(1), Multi(2), Edges(3);

    private final int val;

    SignPolicy(int val) {
        this.val = val;
    }

    public int val() {
        return val;
    }
}
