/*
 * Converts between dotted IPv4 text, four-byte arrays and 32-bit values held in a long. Text
 * parsing requires exactly four decimal parts from 0 to 255 and accepts * as 0.0.0.0. The long
 * form puts the first octet in the highest byte, and ip2bytes(long) with ip2string reverses that
 * layout.
 */
package com.valvotra.esign.paas.esign.utils.network;

import com.valvotra.esign.paas.esign.utils.asserts.AssertSupport;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;

public abstract class NtmIPUtil {

    private static final String IP_ALL = "0.0.0.0";

    public static byte[] ip2bytes(String ip) throws SuperException {
        AssertSupport.assertNotnull(ip, ErrorsDiscriptor.MissingArgumentsSpec.e("ip"));

        ip = defaultIp(ip);

        String[] parts = ip.split("\\.");
        AssertSupport.assertTrue(null != parts && 4 == parts.length, ErrorsDiscriptor.InvalidIPv4Taken.e(ip));

        byte[] bytes = new byte[4];

        for (int i = 0; i < parts.length; ++i) {
            int value;
            boolean inRange;
            try {
                value = Integer.parseInt(parts[i]);
                inRange = (value >= 0 && value <= 255);
            } catch (Exception e) {
                throw ErrorsDiscriptor.InvalidIPv4Taken.e(ip);
            }

            AssertSupport.assertTrue(inRange, ErrorsDiscriptor.InvalidIPv4Taken.e(ip));

            // Values from 128 to 255 become negative bytes, for example 192 is stored as -64.
            // Readers mask with 0xff to get them back.
            bytes[i] = (byte) (value & 0x000000ff);
        }

        return bytes;
    }

    public static long ip2long(byte[] ip) throws SuperException {
        AssertSupport.assertNotnull(ip, ErrorsDiscriptor.MissingArgumentsSpec.e("ip"));
        AssertSupport.assertTrue(4 == ip.length, ErrorsDiscriptor.InvalidIPv4.e());

        return (ip[3] & 0x000000ff)
                | ((ip[2] << 8) & 0x0000ff00)
                | ((ip[1] << 16) & 0x00ff0000)
                | ((ip[0] << 24) & 0xff000000L);
    }

    public static long ip2long(String ip) throws SuperException {
        return ip2long(ip2bytes(ip));
    }

    /**
     * Only the low 32 bits of ip are used; any higher bits are dropped.
     */
    public static byte[] ip2bytes(long ip) {
        byte[] bytes = new byte[4];

        bytes[0] = (byte) (ip >>> 24 & 0xffL);
        bytes[1] = (byte) (ip >>> 16 & 0xffL);
        bytes[2] = (byte) (ip >>> 8 & 0xffL);
        bytes[3] = (byte) (ip & 0xffL);

        return bytes;
    }

    public static String ip2string(long ip) {
        byte[] bytes = ip2bytes(ip);
        StringBuilder builder = new StringBuilder();
        builder.append(bytes[0] & 0xff).append('.');
        builder.append(bytes[1] & 0xff).append('.');
        builder.append(bytes[2] & 0xff).append('.');
        builder.append(bytes[3] & 0xff);

        return builder.toString();
    }


    private static String defaultIp(String ip) {
        if (ip.equalsIgnoreCase("*")) {
            return IP_ALL;
        }

        return ip;
    }
}
