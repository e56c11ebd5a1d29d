package com.valvotra.esign.paas.esign.utils.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NtmIPUtilTest {

    @Test
    void highAddressesConvertUnsigned() throws Exception {
        assertEquals(0xC0A80101L, NtmIPUtil.ip2long("192.168.1.1"));
    }
}
