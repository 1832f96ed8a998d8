/*
 * Helpers that accept null: first returns null for a null or empty list, and notEmpty treats null
 * as empty.
 */
package com.pelbetra.base.utils;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public final class ListUtils {
    private ListUtils() {
    }

    public static <T> T first(List<T> list) {
        return notEmpty(list) ? list.get(0) : null;
    }

    public static boolean notEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
