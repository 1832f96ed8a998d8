// Stand-in for the Ably realtime SDK: ably-java is served, but it needs Ably's realtime servers, which can't be had here; in-process pub/sub channels with presence.
package io.ably.lib.types;

import java.util.UUID;

/**
 * A message published on a channel. Publishing stamps {@link #id},
 * {@link #clientId} and {@link #timestamp}.
 */
public class Message {

    public String id;
    public String name;
    public Object data;
    public String clientId;
    public long timestamp;

    public Message(String name, Object data) {
        // Unlike ably-java, construction here already sets a random id.
        this.id = UUID.randomUUID().toString();
        this.name = name;
        this.data = data;
    }

    @Override
    public String toString() {
        return "Message{id=" + id + ", name=" + name + ", clientId=" + clientId
                + ", timestamp=" + timestamp + ", data=" + data + "}";
    }
}
