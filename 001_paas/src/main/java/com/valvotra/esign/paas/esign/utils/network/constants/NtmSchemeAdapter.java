/*
 * Declares an enum with no constants, so it has no values.
 */
package com.valvotra.esign.paas.esign.utils.network.constants;

public enum NtmSchemeAdapter {
    ;
}
