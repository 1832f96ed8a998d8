/*
 * isEmpty treats null and zero-length text alike, so callers need no separate null check.
 */
package com.pelbetra.base.utils;

/**
 * Null-safe text helpers.
 */
public final class TextUtils {
    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
