/*
 * Offers two yes-or-no checks on strings: one looks for any of < > / \ | : " * ?, the other for
 * characters beyond the 16-bit range such as emoji; both answer false for null or blank input.
 */
package com.valvotra.esign.paas.tech.util;

import org.apache.commons.lang.StringUtils;

import java.util.regex.Pattern;

/**
 * 字符串校验工具类
 *
 */
public class StringCheckUtil {
  /*
   * 定义特殊字符的正则表达式，用以匹配名称中是否包含这些特殊字符
   */
  private static final Pattern SPECIAL_CHAR_PATTERN = Pattern.compile("[<>/\\\\|:\"*?]+");

  public static String EXCLUDE_EMOJI_CHARS = "®|©|™";

  /**
   * 判断是否包含特殊字符
   *
   * @param str
   * @return true contains special characters(<>/\|:"*?), others return false.
   */
  public static boolean containsSpecialChars(String str) {
    if (StringUtils.isBlank(str)) {
      return false;
    }
    return SPECIAL_CHAR_PATTERN.matcher(str).find();
  }

  /**
   * 判断是否包含不常用字，如emoji表情等等
   * 码点不小于65535的字符认为是不常用字
   *
   * @param fillValue
   * @return
   */
  public static Boolean containsRarelyUsedWords(String fillValue) {

    if (StringUtils.isBlank(fillValue)) {
      return false;
    }

    int maxChar = 65535;

    for (int i = 0; i < fillValue.length(); i++) {
      // At the first half of a surrogate pair, codePointAt yields the full code point, e.g. an
      // emoji gives 128512, so the pair is caught there.
      if (fillValue.codePointAt(i) >= maxChar) {
        return true;
      }
    }
    return false;
  }


}
