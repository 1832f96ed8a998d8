// Stand-in for the Firebase Cloud Messaging SDK, which is not served here: a simple value type for a received push message.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Immutable push message holding a collapse key, an optional notification
 * part and a string data payload.
 */
public class RemoteMessage {

    private final String collapseKey;
    private final Notification notification;
    private final Map<String, String> data;

    /**
     * Creates a message.
     *
     * @param collapseKey the collapse key, may be null
     * @param title the notification title, may be null
     * @param body the notification body, may be null
     * @param data the data payload, may be null
     */
    public RemoteMessage(String collapseKey, String title, String body, Map<String, String> data) {
        this.collapseKey = collapseKey;
        this.notification = (title == null && body == null) ? null : new Notification(title, body);
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    /** Returns the notification part, or null when neither title nor body was given. */
    public Notification getNotification() {
        return notification;
    }

    /** Returns the data payload; never null. */
    public Map<String, String> getData() {
        return data;
    }

    /**
     * Notification part of a message: a title and a body.
     */
    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
