/*
 * Regex tests on strings: whether any ASCII letter appears, whether any CJK character in U+4E00 to
 * U+9FA5 appears, and whether the whole string is an 18-character code.
 */
package com.valvotra.esign.paas.seal.sdk.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证的一些基本方法
 *
 **/
public class VerifyBaseUtil {

    private VerifyBaseUtil() {

    }

    /**
     * 判断是否包含字母
     */
    public static boolean judgeContainsStr(String str) {
        Pattern p = Pattern.compile(".*[a-zA-Z]+.*");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 判断是否包含汉字
     */
    public static boolean judgeContainsChinese(String str) {
        Pattern p = Pattern.compile(".*[\\u4e00-\\u9fa5]+.*");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 判断是否规范的统一信用代码
     */
    public static boolean judgeEntityCode(String str) {
        // matches() must cover the whole string: exactly 18 digits or uppercase ASCII letters, so
        // lowercase fails.
        Pattern p = Pattern.compile("[0-9A-Z]{18}");
        Matcher m = p.matcher(str);
        return m.matches();
    }
}
