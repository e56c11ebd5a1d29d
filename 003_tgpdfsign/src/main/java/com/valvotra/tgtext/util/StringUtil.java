package com.valvotra.tgtext.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers used by the PDF signing engine.
 */
public class StringUtil {

    /**
     * Converts one list item into another type.
     */
    public interface IItemTrans<F, T> {
        T to(F item);
    }

    /**
     * True for null and for text that is empty after trimming.
     */
    public static boolean isNull(String str) {
        return null == str || str.trim().length() == 0;
    }

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return null == str || str.length() == 0;
    }

    /**
     * Splits on the separator (a plain string, not a pattern) and drops blank parts; null or blank
     * text gives an empty list.
     */
    public static List<String> string2List(String str, String separator) {
        List<String> list = new ArrayList<String>();
        if (isNull(str)) {
            return list;
        }
        for (String part : str.split(java.util.regex.Pattern.quote(separator))) {
            if (!isNull(part)) {
                list.add(part.trim());
            }
        }
        return list;
    }

    /**
     * Converts every item in order; a null list gives null.
     */
    public static <F, T> List<T> listTrans(List<F> list, IItemTrans<F, T> trans) {
        if (null == list) {
            return null;
        }
        List<T> result = new ArrayList<T>(list.size());
        for (F item : list) {
            result.add(trans.to(item));
        }
        return result;
    }
}
