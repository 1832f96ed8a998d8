// Stand-in for the AppsFlyer SDK, an ad-attribution service: its af-android-sdk is served, but its init needs Xiaomi's referrer library (com.miui.referrer), which is not, so it can't start here.
package com.appsflyer;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide entry point that remembers the dev key, customer user id and
 * additional data.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private String customerUserId;
    private final Map<String, Object> additionalData = new LinkedHashMap<>();

    private AppsFlyerLib() {
    }

    /** Returns the single process-wide instance. */
    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String devKey, Context context) {
        this.devKey = devKey;
    }

    public synchronized void setCustomerUserId(String id) {
        this.customerUserId = id;
    }

    /** Merges the given entries into the kept additional data. */
    public synchronized void setAdditionalData(Map<String, Object> data) {
        if (data != null) {
            additionalData.putAll(data);
        }
    }

    public synchronized String getCustomerUserId() {
        return customerUserId;
    }

    /** Returns an unmodifiable snapshot of the additional data. */
    public synchronized Map<String, Object> getAdditionalData() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(additionalData));
    }
}
