/*
 * Stream helpers: read an input stream fully into memory, and close a resource while dropping any
 * close failure.
 */
package com.valvotra.esign.paas.esign.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public final class IOUtil {
    private IOUtil() {}

    /**
     * Reads the stream to its end; the stream is left open.
     */
    public static byte[] readStreamAsByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Only the n bytes actually read are copied, and -1 ends the loop.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void closeQuietly(Closeable c) {
        if (null == c) {
            return;
        }
        // Dropping the close error keeps it from masking an earlier exception when this runs in a
        // finally block.
        try {
            c.close();
        } catch (IOException e) {
            // ignored
        }
    }
}
