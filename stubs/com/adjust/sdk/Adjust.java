// Stand-in for the Adjust SDK, which is not served here: mobile attribution and analytics.
package com.adjust.sdk;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Static entry point that remembers the app token and session parameters.
 */
public final class Adjust {

    private static String appToken;
    private static final Map<String, String> sessionParameters = new LinkedHashMap<>();

    private Adjust() {
    }

    public static synchronized void start(Context context, String appToken) {
        // Only the token is kept; the real SDK would start tracking sessions.
        Adjust.appToken = appToken;
    }

    public static synchronized void addSessionParameter(String key, String value) {
        sessionParameters.put(key, value);
    }

    /** Returns an unmodifiable snapshot of the session parameters. */
    public static synchronized Map<String, String> getSessionParameters() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(sessionParameters));
    }
}
