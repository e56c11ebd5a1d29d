/*
 * Computes MD5 digests of strings, byte arrays and files, and renders them as lower-case hex,
 * upper-case hex or Base64. The methods fail in different ways: md5 and md5Base64 log and return
 * an empty string, md5Base64Bytes and the file methods return null, and md5Hex throws. String
 * inputs are encoded as UTF-8 except in md5Hex.
 */
package com.valvotra.esign.paas.sdk.util;

import com.valvotra.tgtext.util.Base64Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MD5摘要工具类
 */
public class Md5Util {
    private static Logger log = LoggerFactory.getLogger(Md5Util.class);
    // 用来将字节转换成 16 进制表示的字符
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                                              'B', 'C', 'D', 'E', 'F' };

    public static String md5(String srcStr) {
        String result = "";
        StringBuffer buffer = new StringBuffer();
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.reset();
            messagedigest.update(srcStr.getBytes("UTF-8"));
            byte[] resultByte = messagedigest.digest();
            for (int i = 0; i < resultByte.length; i++) {
                // A byte below 0x10 gives a single hex digit and gets a leading zero, so 0x0a
                // becomes "0a" and a successful result is 32 lower-case characters.
                if (Integer.toHexString(0xFF & resultByte[i]).length() == 1) {
                    buffer.append("0").append(Integer.toHexString(0xFF & resultByte[i]));
                } else {
                    buffer.append(Integer.toHexString(0xFF & resultByte[i]));
                }
            }
            result = buffer.toString();

        } catch (Exception ex) {
            // A null input also lands here through its NullPointerException, which leaves the
            // empty result.
            log.error("[MD5Util]", ex);
        }
        return result;
    }

    public static String md5Base64(String srcStr) {
        String result = "";
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.reset();
            messagedigest.update(srcStr.getBytes("UTF-8"));
            byte[] resultByte = messagedigest.digest();
            result = Base64Util.encode(resultByte);

        } catch (Exception ex) {
            log.error("[MD5Util]", ex);
        }
        return result;
    }

    public static String md5Base64Bytes(byte[] bytes) {
        // Starts as null rather than empty, so a failure here returns null.
        String result = null;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.reset();
            messagedigest.update(bytes);
            byte[] resultByte = messagedigest.digest();
            result = Base64Util.encode(resultByte);

        } catch (Exception ex) {
            log.error("[MD5Util]", ex);
        }
        return result;
    }

    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // The high nibble is shifted down and the low nibble masked, so 0x3C gives '3' then
            // 'C'; the output is upper case, unlike md5.
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static String md5Hex(String key) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // getBytes without a charset uses the platform default, so non-ASCII keys can hash
        // differently across machines.
        md5.update(key.getBytes());
        return toHexString(md5.digest());
    }

    public static String fileMd5Base64(String filePath) {
        byte[] digest = fileMd5(filePath);
        // Null means the file was missing or unreadable; it is passed on rather than encoded.
        if (digest == null) {
            return null;
        }
        return java.util.Base64.getEncoder().encodeToString(digest);
    }

    public static byte[] fileMd5(String filePath) {
        InputStream in = null;
        MessageDigest messageDigest = null;
        byte[] digest = null;
        try {
            File file = new File(filePath);
            in = new FileInputStream(file);
            messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int len = -1;
            // The file is digested in 1024-byte chunks and never held in memory whole; an empty
            // file yields the digest of no bytes.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            digest = messageDigest.digest();
        } catch (FileNotFoundException e) {
            log.error("file not exist");
        } catch (NoSuchAlgorithmException e) {
            log.error("NoSuchAlgorithmException");
        } catch (IOException e) {
            log.error("IOException error {}", e);
        } finally {
            // Close errors are ignored, so a digest already computed is still returned.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return digest;
    }

}
