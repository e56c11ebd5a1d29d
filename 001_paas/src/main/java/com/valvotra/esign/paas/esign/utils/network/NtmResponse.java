/*
 * Result of one network call: parsed value, status code and success flag.
 */
package com.valvotra.esign.paas.esign.utils.network;

public interface NtmResponse<T> {
    T getResult();
    int getCode();
    boolean success();
}
