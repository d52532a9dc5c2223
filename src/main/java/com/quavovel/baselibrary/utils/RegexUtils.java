/*
 * Checks whether text has the shape of a mobile number, using a pattern alone.
 */
package com.quavovel.baselibrary.utils;

import java.util.regex.Pattern;

public final class RegexUtils {
    /**
     * 简单的手机号：1 开头的 11 位数字
     */
    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^1\\d{10}$");

    private RegexUtils() {
    }

    public static boolean isMobileSimple(CharSequence input) {
        // Null gives false rather than throwing. matches() must consume the whole input, so
        // "12345678901" passes, but a leading "+" or space fails.
        return input != null && MOBILE_SIMPLE.matcher(input).matches();
    }
}
