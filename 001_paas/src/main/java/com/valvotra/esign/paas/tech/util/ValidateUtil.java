/*
 * Static format checks for identity documents, phone numbers, emails, bank cards, organisation and
 * registration codes, and dates, each returning a boolean. Most methods delegate to valid, which
 * compiles a regular expression and requires it to match the whole input. socialValid adds a
 * weighted check-character computation over an 18-character code, and isValidDate parses strictly
 * with SimpleDateFormat. No state is kept between calls.
 */
package com.valvotra.esign.paas.tech.util;

import org.apache.commons.lang.StringUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidateUtil {

    /**
     * Used only by socialValid, to log a code whose check ended in an exception.
     */
    private static Logger LOG = LoggerFactory.getLogger(ValidateUtil.class);

    /**
     * 邮箱校验正则
     */
    private static final String EMAIL_REG =
        "^[a-zA-Z\\d][-\\.\\w]*@(?:[-\\w]+\\.)+(?:[a-zA-Z])+$";
    /**
     * 组织机构代码校验正则
     */
    private static final String ORG_CODE_REG =
        "^([0-9a-zA-Z]{8}-[0-9a-zA-Z])|([0-9a-zA-Z]{9})$";

    /**
     * 手机号校验正则
     */
    private static final String MOBILE_REG = "^(((13[0-9]{1})|(14[0-9]{1})"
        + "|(15[0-9]{1})|(16[0-9]{1})|(17[0-9]{1})|(18[0-9]{1})|(19[0-9]{1}))\\d{8})$";
    /**
     * 银行卡号校验正则
     */
    private static final String BANK_CARD_REG = "[\\d]{16,19}";

    /**
     * 注册号校验正则
     */
    private static final String REG_CODE_REG = "[\\d]{15}";

    /**
     * 身份证校验正则 : 15位
     */
    private static final String IDCARD_PRC_15 =
        "^[1-9]\\d{7}((0\\d)|(1[0-2]))"
            + "(([0|1|2]\\d)|3[0-1])\\d{3}$";
    /**
     * 身份证校验正则：18位
     */
    private static final String IDCARD_PRC_18 =
        "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))"
            + "(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|x|X){1}$";
    /**
     * 身份证校验正则 ：大陆台湾居民居住证号码
     */
    private static final String IDCARD_TW =
        "^[a-zA-Z]{1}[12]{1}\\d{8}$";
    /**
     * 身份证校验正则 ：澳门居民身份证号码
     */
    private static final String IDCARD_MAC =
        "^[157]{1}\\d{6}[0-9A-Z]{1}$";
    /**
     * 身份证校验正则 ：香港居民身份证号码
     */
    private static final String IDCARD_HK =
        "^[A-Z]{1}\\d{6}[0-9A]{1}$";


    /**
     * 台湾护照校验正则
     */
    private static final String TW_PASSPORT_REG = "^[0-9]{10}|[0-9]{8}$";
    /**
     * 澳门护照校验正则
     */
    private static final String MAC_PASSPORT_REG = "^[Mm]{1}([0-9]{10}|[0-9]{8})$";

    /**
     * 香港校验正则 : H01234567 或 H0123456798
     */
    private static final String HK_PASSPORT_REG =
        "^[Hh]{1}([0-9]{10}|[0-9]{8})$";

    /**
     * 港澳台国际外国护照通用用途
     */
    private static final String FOREIGN_PASSPORT =
        "[a-zA-Z\\d]{1,25}$";

    /**
     * 身份证号(中国大陆)
     */
    public static boolean IdNoValid(String idNo) {

    	// Tries the 18-character form, whose last character may be a digit, x or X, and then the
    	// 15-digit form. The patterns check shape only; no check digit is computed.
    	return (valid(idNo, IDCARD_PRC_18) ||
    			valid(idNo, IDCARD_PRC_15));

    }

    /**
     * 身份证号(台湾大陆)
     */
    public static boolean TWIdNoValid(String idNo) {
        return (valid(idNo, IDCARD_TW));
    }

    /**
     * 身份证号(中国澳门)
     */
    public static boolean MACNoValid(String idNo) {
        return (valid(idNo, IDCARD_MAC));
    }

    /**
     * 身份证号(香港)
     */
    public static boolean HKNoValid(String idNo) {
        return (valid(idNo, IDCARD_HK));
    }

    /**
     * 邮箱校验正则
     */
    public static boolean emailValid(String email) {
        return valid(email, EMAIL_REG);
    }

    /**
     * 手机号格式校验
     * @param mobile 手机号
     * @return 是否合法
     */
    public static boolean mobileValid(String mobile) {
        // Accepts exactly 11 digits starting with 13 through 19.
        return valid(mobile, MOBILE_REG);
    }




    /**
     * 香港校验正则
     * @param hkPassport 香港证件号
     * @return 是否合法
     */
    public static boolean HKPassValid(String hkPassport) {
        // Accepts H or h followed by exactly 8 or 10 digits.
        return valid(hkPassport, HK_PASSPORT_REG);
    }

    /**
     * 澳门证件号校验
     * @param macPassport 澳门证件号
     * @return 是否合法
     */
    public static boolean MACPassValid(String macPassport) {
        // Accepts M or m followed by exactly 8 or 10 digits.
        return valid(macPassport, MAC_PASSPORT_REG);
    }

    /**
     * 台湾证件号校验
     * @param twPassport 台湾证件号
     * @return 是否合法
     */
    public static boolean TWPassValid(String twPassport) {
        // Because matches() needs the whole string, the unbracketed alternation still means
        // exactly 10 or exactly 8 digits.
        return valid(twPassport, TW_PASSPORT_REG);
    }

    /**
     * 外国护照校验
     * @param foreignPassport 外国护照号
     * @return 是否合法
     */
    public static boolean ForeignPassValid(String foreignPassport) {
        // Accepts 1 to 25 ASCII letters or digits and nothing else.
        return valid(foreignPassport, FOREIGN_PASSPORT);
    }

    public static boolean socialValid(String code) {
        // Defaults to verifying the check character as well as the format.
        return socialValid(code, true);
    }

    /**
     * 社会信用代码校验
     * @param code 社会信用代码
     * @param checkCRC 是否校验校验位
     * @return 是否合法
     */
    public static boolean socialValid(String code,boolean checkCRC) {
        // Any exception, such as a null code at code.equals or a character outside the check
        // alphabet, is caught, logged and turned into false.
        try {
            // 基础校验
            if (code.equals("") || code.length() != 18) {
                return false;
            }
            // Format is two digits or uppercase letters, then six digits, then ten digits or
            // uppercase letters, 18 characters in all.
            Pattern pattern = Pattern.compile("^([0-9A-Z]{2})([0-9]{6})([0-9A-Z]){10}$");
            Matcher m = pattern.matcher(code);
            if (!m.matches()) {
                return false;
            }

            if(!checkCRC){
                // With checkCRC false, only length and format are enforced.
                return true;
            }

            // CRC 诊断
            // 十七位数据本体码的取值范围
            String str = "0123456789ABCDEFGHJKLMNPQRTUWXY";
            // 对应校验值
            char[] strCharacter = str.toCharArray();
            // result is the identity mapping, so result[k] equals k, the position of a character
            // in str.
            int[] result = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25,
                26, 27, 28, 29, 30 };
            // 十七位数据本体码加权因子
            int[] wi = { 1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28 };
            char[] codes = code.toCharArray();
            HashMap map = new HashMap<>();
            for (int j = 0; j < code.length(); j++) {
                map.put(strCharacter[j], j);
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Each of the first 17 characters adds its position in str times its weight. A
                // character not in str, such as I, O, S, V or Z, gives indexOf -1, and the
                // resulting ArrayIndexOutOfBoundsException is turned into false by the catch.
                sum += result[str.indexOf(codes[i])] * wi[i];
            }
            // The check value is 31 minus (sum mod 31), with 31 mapped to 0. For example, sum mod
            // 31 = 5 gives 26, so the 18th character must be str.charAt(26), which is T; sum mod
            // 31 = 0 gives 0, the character 0.
            int c18 = 31 - sum % 31;
            if(31 == c18){
                c18 = 0;
            }
            // A last character outside str gives -1, which never equals c18, since c18 lies in 0
            // to 30.
            return c18 == str.indexOf(codes[17]);
        } catch (Exception e) {
            LOG.error("error to valid businessCode for {}",code);
            return false;
        }
    }

    /**
     * 银行卡号校验
     * @param cardno 银行卡号
     * @return 是否合法
     */
    public static boolean bankcardValid(String cardno) {
    	// The blank check comes first, so null, empty or whitespace input returns false instead of
    	// reaching valid.
    	if(StringUtils.isBlank(cardno)){
    		return false;
    	}
        return valid(cardno, BANK_CARD_REG);
    }

    /**
     * 组织 银行卡号校验 <br>
     * @param cardno 银行卡号 5-30位
     * @return 是否合法
     */
    public static boolean orgBankcardValid(String cardno) {
        cardno = cardno.trim();
        if(StringUtils.isBlank(cardno)){
            return false;
        }
        // Only length is checked: 5 to 30 characters inclusive after trimming, with any characters
        // allowed. For example, "  12345 " trims to length 5 and passes.
        return cardno.length()<= 30 && cardno.length()>=5;
    }

    /**
     * 社保/机构代码证校验代码
     * @param orgCode 社保或机构代码证
     * @return 是否合法
     */
    public static boolean orgCodeValid(String orgCode) {
        // Needs 18 characters: first from 1, 3, 5, 7, 8, 9 or N; second from 1, 2, 3, 4, 5 or 9;
        // then six digits, then ten digits or uppercase letters. No check character is computed.
        return valid(orgCode, "^[135789N]{1}[123459]{1}\\d{6}[\\dA-Z]{10}$");
    }


    /**
     * 注册号校验
     * @param regCode 注册号
     * @return 是否合法
     */
    public static boolean regCodeValid(String regCode) {
        // Accepts exactly 13 or exactly 15 digits.
        return valid(regCode, "^\\d{13}$|^\\d{15}$");
    }

    /**
     * 按正则整体匹配校验
     * @param code 待校验字符串
     * @param reg 正则表达式
     * @return 是否匹配
     */
    private static boolean valid(String code, String reg) {
        // The pattern is compiled on every call. code must not be null, because Pattern.matcher
        // throws on null.
        Pattern pattern = Pattern.compile(reg);
        Matcher m = pattern.matcher(code);
        // matches() requires the entire string to fit, so the ^ and $ anchors in the patterns add
        // nothing here.
        return m.matches();
    }

    /**
     * 校验日期格式是否合法
     * @param dateStr 日期字符串
     * @param pattern 日期格式，为空时使用yyyy-MM-dd
     * @return 是否合法
     */
    public static boolean isValidDate(String dateStr,String pattern) {
        boolean bool = true;
        SimpleDateFormat sdf = null;
        // A null or blank pattern falls back to yyyy-MM-dd.
        if(StringUtils.isBlank(pattern)){
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }else {
            sdf = new SimpleDateFormat(pattern);
        }
        try {
            // Non-lenient parsing rejects out-of-range fields such as month 13 or day 32 instead
            // of rolling them into the next month or year.
            sdf.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            // parse with a ParsePosition returns null on failure instead of throwing, and it stops
            // early on trailing text. Both cases are checked here and rethrown so they reach the
            // single catch. For example, with yyyy-MM-dd, extra characters after the day leave the
            // index short of the length, and the check fails.
            if (sdf.parse(dateStr, position) == null || position.getIndex() != dateStr.length()) {
                throw new ParseException(dateStr, position.getIndex());
            }
        }
        catch (ParseException e) {
            bool = false;
        }
        return bool;
    }


}
