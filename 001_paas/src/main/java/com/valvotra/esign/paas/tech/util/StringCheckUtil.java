package com.valvotra.esign.paas.tech.util;

import com.valvotra.esign.paas.seal.sdk.util.StringUtils;

import java.util.regex.Pattern;

public class StringCheckUtil {

    private static final Pattern SPECIAL_CHAR_PATTERN = Pattern.compile("[<>/\\\\|:\"*?]+");


    public static boolean containsSpecialChars(String str) {
        if (StringUtils.isBlank(str)) {
            return false;
        }
        return SPECIAL_CHAR_PATTERN.matcher(str).find();
    }

    public static Boolean containsRarelyUsedWords(String fillValue) {
        return false;
    }
    
    /**
     * 排除的特殊符号字符（®、©、™）的正则表达式。
     */
    public static String EXCLUDE_EMOJI_CHARS = "®|©|™";
}
