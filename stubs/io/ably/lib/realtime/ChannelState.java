// Stand-in for the Ably realtime SDK: ably-java is served, but it needs Ably's realtime servers, which can't be had here; in-process pub/sub channels with presence.
package io.ably.lib.realtime;

import io.ably.lib.types.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared state of one named channel, held in a process-wide registry so that
 * every client in the JVM sees the same channels. {@link #history} and
 * {@link #members} are guarded by this object's monitor; listener lists are
 * copy-on-write so delivery iterates a snapshot.
 */
final class ChannelState {

    private static final ConcurrentHashMap<String, ChannelState> REGISTRY = new ConcurrentHashMap<>();

    final String name;
    /**
     * Keeps every message until reset; Ably's servers keep history only for a limited time.
     */
    final List<Message> history = new ArrayList<>();
    final Map<String, Object> members = new LinkedHashMap<>();
    final CopyOnWriteArrayList<Channel.MessageListener> listeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<Presence.PresenceListener> presenceListeners = new CopyOnWriteArrayList<>();

    private ChannelState(String name) {
        this.name = name;
    }

    /** Returns the shared state for the name, creating it the first time. */
    static ChannelState forName(String name) {
        return REGISTRY.computeIfAbsent(name, ChannelState::new);
    }

    /** Drops every channel from the registry. */
    static void clearAll() {
        REGISTRY.clear();
    }
}
