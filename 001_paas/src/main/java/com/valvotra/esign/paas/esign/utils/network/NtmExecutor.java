/*
 * Contract for one network call that yields a typed response.
 */
package com.valvotra.esign.paas.esign.utils.network;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;

public interface NtmExecutor<T> {
    NtmResponse<T> execute() throws SuperException;
}
