// Stand-in for the Ably realtime SDK: ably-java is served, but it needs Ably's realtime servers, which can't be had here; in-process pub/sub channels with presence.
package io.ably.lib.realtime;

import io.ably.lib.types.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One client's view of a named channel. Publishing and subscribing act on the
 * shared channel state; delivery is synchronous on the publisher's thread.
 */
public class Channel {

    /**
     * Receives messages published on a channel.
     */
    public interface MessageListener {
        void onMessage(Message message);
    }

    public final Presence presence;

    private final AblyRealtime client;
    private final String name;
    private final CopyOnWriteArrayList<MessageListener> ownListeners = new CopyOnWriteArrayList<>();

    Channel(AblyRealtime client, String name) {
        this.client = client;
        this.name = name;
        this.presence = new Presence(this);
    }

    public String getName() {
        return name;
    }

    public void subscribe(MessageListener listener) {
        ownListeners.add(listener);
        state().listeners.add(listener);
    }

    public void unsubscribe(MessageListener listener) {
        ownListeners.remove(listener);
        state().listeners.remove(listener);
    }

    /** Removes every listener this view added. */
    public void unsubscribe() {
        ChannelState state = state();
        for (MessageListener listener : ownListeners) {
            state.listeners.remove(listener);
        }
        ownListeners.clear();
    }

    /** Stamps and stores a message, then delivers it to every listener on the channel. */
    public void publish(String name, Object data) {
        Message message = new Message(name, data);
        message.id = UUID.randomUUID().toString();
        message.clientId = client.getClientId();
        message.timestamp = System.currentTimeMillis();
        ChannelState state = state();
        synchronized (state) {
            state.history.add(message);
        }
        // Listeners run on the caller's thread, so one that throws stops the rest and reaches the
        // publisher; real Ably delivers asynchronously.
        for (MessageListener listener : state.listeners) {
            listener.onMessage(message);
        }
    }

    /** Returns up to {@code limit} published messages, newest first. */
    public List<Message> history(int limit) {
        ChannelState state = state();
        List<Message> result = new ArrayList<>();
        synchronized (state) {
            for (int i = state.history.size() - 1; i >= 0 && result.size() < limit; i--) {
                result.add(state.history.get(i));
            }
        }
        return result;
    }

    AblyRealtime client() {
        return client;
    }

    /** Looks up the shared state on each call so a {@link AblyRealtime#reset()} takes effect. */
    ChannelState state() {
        return ChannelState.forName(name);
    }
}
