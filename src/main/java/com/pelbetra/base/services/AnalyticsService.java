package com.pelbetra.base.services;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pelbetra.base.network.apis.EventsApi;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logs analytics events to the analytics destination, and the app's own events to the backend.
 */
public class AnalyticsService {
    private final EventsApi eventsApi;
    private final Map<String, Object> commonProperties = new HashMap<>();
    /**
     * Events logged before a destination is set; they go out when it is.
     */
    private final List<Map<String, Object>> queue = new ArrayList<>();
    private MixpanelAPI destination;

    public AnalyticsService(EventsApi eventsApi) {
        this.eventsApi = eventsApi;
    }

    public synchronized void setDestination(MixpanelAPI destination) {
        this.destination = destination;
        for (Map<String, Object> event : queue) {
            // The name rode in the map under "event"; it is taken out so it is not also sent as a
            // property.
            String name = (String) event.remove("event");
            destination.trackMap(name, event);
        }
        // Cleared so the events replayed here are not sent again by a later setDestination.
        queue.clear();
    }

    /**
     * Added to every later event, such as the community and user ids.
     */
    public synchronized void setCommonProperty(String key, Object value) {
        commonProperties.put(key, value);
    }

    public Completable logEvent(String event, Map<String, Object> properties) {
        // Nothing is logged until the Completable is subscribed.
        return Completable.fromAction(() -> {
            synchronized (this) {
                // Common properties go in first, so a caller's property with the same key wins.
                Map<String, Object> merged = new HashMap<>(commonProperties);
                if (properties != null) {
                    merged.putAll(properties);
                }

                if (destination != null) {
                    destination.trackMap(event, merged);
                } else {
                    // The name stays inside the map until setDestination takes it back out.
                    merged.put("event", event);
                    queue.add(merged);
                }
            }
        });
    }

    /**
     * Goes to the backend, not the analytics destination, and skips the common properties and the
     * queue.
     */
    public Completable logHoneycommbEvent(String postId, String event, Map<String, Object> properties) {
        Map<String, Object> body = new HashMap<>();
        body.put("post_id", postId);
        body.put("event", event);
        body.put("properties", properties);
        return eventsApi.log(body);
    }

    /**
     * Sends what the destination has queued.
     */
    public synchronized void flush() {
        if (destination != null) {
            destination.flush();
        }
    }
}
