package com.valvotra.esign.paas.sdk.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** QR-code seal image. */
class QrCodeSealGeneratorTest {

    /** Seal data that is not base64 fails with the decoder's error as its cause. */
    @Test
    void badBase64NamesItsCause() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> QrCodeSealGenerator.generateBase64("not base64!", "https://example.com/q", "CA", true));
        assertNotNull(e.getCause());
    }
}
