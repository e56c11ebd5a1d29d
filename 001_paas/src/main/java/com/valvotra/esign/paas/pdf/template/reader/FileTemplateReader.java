/*
 * Loads a template by reading a local file path completely into memory and returning its bytes.
 * The Proxy argument of read is not consulted, since nothing goes over the network.
 */
package com.valvotra.esign.paas.pdf.template.reader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本地文件模板读取
 *
 */
public final class FileTemplateReader implements TemplateReader {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileTemplateReader.class);
    private String resource;

    public FileTemplateReader(String path) {
        this.resource = path;
    }

    @Override
    public byte[] read(Proxy proxy) throws IOException {
        InputStream is = null;
        int len = 0;
        byte[] buffer = new byte[1024];
        try {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            is = new FileInputStream(new File(this.resource));
            // Copies 1024-byte chunks until read reports -1, so an empty file gives an empty
            // array.
            while (-1 != (len = is.read(buffer, 0, 1024))) {
                bytestream.write(buffer, 0, len);
            }

            return bytestream.toByteArray();
        } catch (IOException e) {
            LOGGER.error("read content failed.", e);
            // Logs and rethrows the same exception, so a missing path still reaches the caller as
            // FileNotFoundException.
            throw e;
        } finally {
            if (null != is) {
                is.close();
                is = null;
            }
        }
    }
}
