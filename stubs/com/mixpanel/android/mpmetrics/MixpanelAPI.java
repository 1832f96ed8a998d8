// Stand-in for the Mixpanel SDK, which is not served here: product analytics event tracking.
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-token analytics client that queues tracked events in memory and moves
 * them to a sent list on {@link #flush()}. Each event is a map with key
 * {@code "event"} holding the name, plus the event's properties.
 */
public class MixpanelAPI {

    private static final Map<String, MixpanelAPI> INSTANCES = new HashMap<>();

    private final String token;
    private String distinctId;
    private final List<Map<String, Object>> pending = new ArrayList<>();
    private final List<Map<String, Object>> sent = new ArrayList<>();

    private MixpanelAPI(String token) {
        this.token = token;
    }

    /** Returns the instance for the token, creating it the first time. */
    public static MixpanelAPI getInstance(Context context, String token) {
        synchronized (INSTANCES) {
            MixpanelAPI instance = INSTANCES.get(token);
            if (instance == null) {
                instance = new MixpanelAPI(token);
                INSTANCES.put(token, instance);
            }
            return instance;
        }
    }

    /** Queues an event: its name and the given properties. */
    public synchronized void track(String eventName, Map<String, Object> properties) {
        Map<String, Object> event = new LinkedHashMap<>();
        if (properties != null) {
            event.putAll(properties);
        }
        event.put("event", eventName);
        pending.add(event);
    }

    public synchronized void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    /** Moves every pending event to the sent list. */
    public synchronized void flush() {
        sent.addAll(pending);
        pending.clear();
    }

    public synchronized String getDistinctId() {
        return distinctId;
    }

    /** Returns a snapshot of the events not yet flushed. */
    public synchronized List<Map<String, Object>> getPending() {
        return new ArrayList<>(pending);
    }
}
