package com.pelbetra.base.models;

/**
 * A group's chat room and the realtime channel it uses.
 */
public class Chat {
    /**
     * groupId has no getter, so it is read straight from the field.
     */
    public String id;
    public String groupId;
    public String channelName;

    public String getId() {
        return id;
    }

    public String getChannelName() {
        return channelName;
    }
}
