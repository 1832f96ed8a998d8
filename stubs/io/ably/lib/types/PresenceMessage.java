// Stand-in for the Ably realtime SDK: ably-java is served, but it needs Ably's realtime servers, which can't be had here; in-process pub/sub channels with presence.
package io.ably.lib.types;

/**
 * A presence event or member entry on a channel.
 */
public class PresenceMessage {

    /**
     * What happened to the member: entered, left, or is currently present.
     */
    public enum Action { enter, leave, present }

    /**
     * Action lacks ably-java's absent and update values.
     */
    public Action action;
    public String clientId;
    public Object data;

    public PresenceMessage(Action action, String clientId, Object data) {
        this.action = action;
        this.clientId = clientId;
        this.data = data;
    }

    @Override
    public String toString() {
        return "PresenceMessage{action=" + action + ", clientId=" + clientId + ", data=" + data + "}";
    }
}
