// Stand-in for the Firebase Cloud Messaging SDK, which is not served here: the entry point that manages topic subscriptions.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Process-wide messaging entry point that remembers subscribed topics in order.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final Set<String> topicsView = Collections.unmodifiableSet(topics);

    private FirebaseMessaging() {
    }

    /** Returns the single process-wide instance. */
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Records a subscription to the given topic.
     *
     * @param topic the topic name
     */
    public void subscribeToTopic(String topic) {
        // Only recorded locally; the real call registers the subscription with Firebase.
        topics.add(topic);
    }

    /** Returns an unmodifiable view of the subscribed topics, in subscription order. */
    public Set<String> getTopics() {
        return topicsView;
    }
}
