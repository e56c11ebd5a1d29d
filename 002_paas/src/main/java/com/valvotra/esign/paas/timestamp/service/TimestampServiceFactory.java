/*
 * Supplies one shared TimestampServiceImpl, built on the first getInstance call; the JVM's lazy,
 * thread-safe initialization of the holder class guarantees a single instance.
 */
package com.valvotra.esign.paas.timestamp.service;

import com.valvotra.esign.paas.timestamp.service.impl.TimestampServiceImpl;

public class TimestampServiceFactory {
    private static class TimestampServiceHolder {
        private static final TimestampService INSTANCE = new TimestampServiceImpl();
    }

    public static TimestampService getInstance(){
        return TimestampServiceHolder.INSTANCE;
    }
}
