/*
 * Blank check: trim also removes tabs and line breaks, so "\t\n" counts as blank.
 */
package com.quavovio.monitor.utils;

public class StringUtil {

    //null、空串或只含空白字符时返回true
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
