package com.pelbetra.base.utils;

import android.os.Build;

/**
 * Platform checks.
 */
public final class AndroidUtils {
    private AndroidUtils() {
    }

    /**
     * True when the device runs the given API level or newer.
     */
    public static boolean canTarget(int sdk) {
        // Equal counts as supported: on exactly sdk this gives true.
        return Build.VERSION.SDK_INT >= sdk;
    }
}
