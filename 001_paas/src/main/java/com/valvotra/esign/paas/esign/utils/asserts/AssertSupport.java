/*
 * Throws the caller's SuperException when a condition is false or a value is null.
 */
package com.valvotra.esign.paas.esign.utils.asserts;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;

/**
 * Throws the given exception when a check fails.
 */
public final class AssertSupport {
    private AssertSupport() {}

    /**
     * The exception object exists even when the check passes.
     */
    public static void assertTrue(boolean condition, SuperException e) throws SuperException {
        if (!condition) {
            throw e;
        }
    }

    public static void assertNotnull(Object obj, SuperException e) throws SuperException {
        assertTrue(null != obj, e);
    }
}
