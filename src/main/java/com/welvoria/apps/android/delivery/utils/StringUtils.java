package com.welvoria.apps.android.delivery.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null, "" and text of spaces only count as blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
