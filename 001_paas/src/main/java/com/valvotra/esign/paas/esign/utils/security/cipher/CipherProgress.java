/*
 * Callback given a total and an offset, answering with a boolean.
 */
package com.valvotra.esign.paas.esign.utils.security.cipher;

public interface CipherProgress {

    boolean progress(int total, int offset);
}
