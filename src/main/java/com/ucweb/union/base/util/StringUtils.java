/*
 * String helpers that tolerate null, and a UTF-8 charset constant.
 */
package com.ucweb.union.base.util;

import java.nio.charset.Charset;

public final class StringUtils {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private StringUtils() { }

    public static boolean isEmpty(final CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean equal(final String a, final String b) {
        // Two nulls are equal; null and "" are not.
        return a == null ? b == null : a.equals(b);
    }

    public static String orDefault(final String text, final String defaultText) {
        // Both null and "" fall back to defaultText.
        return isEmpty(text) ? defaultText : text;
    }
}
