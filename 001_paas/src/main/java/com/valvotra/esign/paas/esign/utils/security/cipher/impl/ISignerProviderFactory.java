/*
 * Factory producing an ISimSignerProvider; creation may throw SuperException.
 */
package com.valvotra.esign.paas.esign.utils.security.cipher.impl;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;

public interface ISignerProviderFactory {

    ISimSignerProvider create() throws SuperException;
}
