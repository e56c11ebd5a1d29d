/*
 * Progress callback that ignores total and offset and always returns true.
 */
package com.valvotra.esign.paas.esign.utils.security.cipher.impl;

import com.valvotra.esign.paas.esign.utils.security.cipher.CipherProgress;

public class DefaultCipherProgress implements CipherProgress {

    @Override
    public boolean progress(int total, int offset) {
        return true;
    }
}
