// Stand-in for the Ably realtime SDK: ably-java is served, but it needs Ably's realtime servers, which can't be had here; in-process pub/sub channels with presence.
package io.ably.lib.realtime;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A client's access to channels. Returns one {@link Channel} view per name for
 * this client, backed by the shared process-wide channel state.
 */
public class Channels {

    private final AblyRealtime client;
    private final ConcurrentHashMap<String, Channel> views = new ConcurrentHashMap<>();

    Channels(AblyRealtime client) {
        this.client = client;
    }

    /** Returns this client's view of the named channel. */
    public Channel get(String name) {
        return views.computeIfAbsent(name, n -> new Channel(client, n));
    }
}
