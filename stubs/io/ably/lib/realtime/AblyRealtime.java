// Stand-in for the Ably realtime SDK: ably-java is served, but it needs Ably's realtime servers, which can't be had here; in-process pub/sub channels with presence.
package io.ably.lib.realtime;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A realtime client identified by a client id. All clients in the process
 * share one channel registry; {@link #reset()} clears it.
 */
public class AblyRealtime {

    public final Channels channels;

    private final String token;
    private final String clientId;
    private final Set<Presence> entered = ConcurrentHashMap.newKeySet();

    public AblyRealtime(String token, String clientId) {
        this.token = token;
        this.clientId = clientId;
        this.channels = new Channels(this);
    }

    public String getClientId() {
        return clientId;
    }

    /** Leaves presence on every channel this client entered. */
    public void close() {
        for (Presence presence : new ArrayList<>(entered)) {
            presence.leave(null);
        }
        entered.clear();
    }

    /** Clears the whole process-wide channel registry (history, members, listeners). */
    public static void reset() {
        ChannelState.clearAll();
    }

    void markEntered(Presence presence) {
        entered.add(presence);
    }

    void markLeft(Presence presence) {
        entered.remove(presence);
    }
}
