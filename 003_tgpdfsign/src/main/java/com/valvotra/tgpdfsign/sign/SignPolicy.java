package com.valvotra.tgpdfsign.sign;

/**
 * Signature kinds, by the signType number: a single seal, the same seal on several pages, a
 * seal cut across the page edges, or a seal at each place a keyword occurs.
 */
public enum SignPolicy {
    Single(1), Multi(2), Edges(3), Key(4);

    private final int val;

    SignPolicy(int val) {
        this.val = val;
    }

    public int val() {
        return val;
    }
}
