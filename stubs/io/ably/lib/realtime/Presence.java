// Stand-in for the Ably realtime SDK: ably-java is served, but it needs Ably's realtime servers, which can't be had here; in-process pub/sub channels with presence.
package io.ably.lib.realtime;

import io.ably.lib.types.PresenceMessage;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One client's view of a channel's presence set. Members are keyed by client
 * id; events are delivered synchronously to every presence listener.
 */
public class Presence {

    /**
     * Receives presence events on a channel.
     */
    public interface PresenceListener {
        void onPresenceMessage(PresenceMessage message);
    }

    private final Channel channel;
    private final CopyOnWriteArrayList<PresenceListener> ownListeners = new CopyOnWriteArrayList<>();

    Presence(Channel channel) {
        this.channel = channel;
    }

    /** Adds (or updates) this client as a member and delivers an {@code enter} event. */
    public void enter(Object data) {
        String clientId = channel.client().getClientId();
        ChannelState state = channel.state();
        synchronized (state) {
            state.members.put(clientId, data);
        }
        channel.client().markEntered(this);
        // Listeners run synchronously on the calling thread, unlike ably-java, which delivers
        // presence events asynchronously.
        deliver(state, new PresenceMessage(PresenceMessage.Action.enter, clientId, data));
    }

    /** Removes this client as a member and delivers a {@code leave} event; no-op if not a member. */
    public void leave(Object data) {
        String clientId = channel.client().getClientId();
        ChannelState state = channel.state();
        synchronized (state) {
            if (!state.members.containsKey(clientId)) {
                channel.client().markLeft(this);
                return;
            }
            state.members.remove(clientId);
        }
        channel.client().markLeft(this);
        deliver(state, new PresenceMessage(PresenceMessage.Action.leave, clientId, data));
    }

    /** Returns the current members as {@code present} messages. */
    public PresenceMessage[] get() {
        // Returns at once, without ably-java's default wait for presence sync.
        ChannelState state = channel.state();
        synchronized (state) {
            PresenceMessage[] result = new PresenceMessage[state.members.size()];
            int i = 0;
            for (Map.Entry<String, Object> member : state.members.entrySet()) {
                result[i++] = new PresenceMessage(PresenceMessage.Action.present, member.getKey(), member.getValue());
            }
            return result;
        }
    }

    public void subscribe(PresenceListener listener) {
        ownListeners.add(listener);
        channel.state().presenceListeners.add(listener);
    }

    public void unsubscribe(PresenceListener listener) {
        ownListeners.remove(listener);
        channel.state().presenceListeners.remove(listener);
    }

    /** Removes every presence listener this view added. */
    public void unsubscribe() {
        ChannelState state = channel.state();
        for (PresenceListener listener : ownListeners) {
            state.presenceListeners.remove(listener);
        }
        ownListeners.clear();
    }

    private static void deliver(ChannelState state, PresenceMessage message) {
        for (PresenceListener listener : state.presenceListeners) {
            listener.onPresenceMessage(message);
        }
    }
}
