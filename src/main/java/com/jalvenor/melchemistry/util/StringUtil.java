package com.jalvenor.melchemistry.util;

import java.util.Locale;

public class StringUtil {

    /**
     * Upper-cases the first character only: "sodium chloride" gives "Sodium chloride". Null and
     * empty strings are returned as they are.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /**
     * Trimmed and lower-cased, so that a prepared title contains a prepared query whatever the
     * case. Null stays null.
     */
    public static String prepareForSearch(String text) {
        if (text == null) {
            return null;
        }
        return text.trim().toLowerCase(Locale.getDefault());
    }

    public static String join(String delimiter, Iterable<? extends CharSequence> items) {
        return android.text.TextUtils.join(delimiter, items);
    }
}
