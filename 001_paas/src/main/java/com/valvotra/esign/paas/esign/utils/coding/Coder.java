package com.valvotra.esign.paas.esign.utils.coding;

import java.util.Base64;

/**
 * Text codings of binary data.
 */
public enum Coder {
    BASE64 {
        @Override
        public String encode(byte[] data) {
            return Base64.getEncoder().encodeToString(data);
        }

        @Override
        public byte[] decode(String data) {
            return Base64.getMimeDecoder().decode(data);
        }
    };

    public abstract String encode(byte[] data);

    public abstract byte[] decode(String data);
}
