/*
 * Keeps one presence membership for the signed-in user. startListening joins the channel named
 * "presence:" plus the user's community id, and endListening leaves that channel and forgets every
 * known member. In between, a listener passes each presence event's client id to presenceChanged,
 * which checks the channel's current member list for that user and updates the set that isOnline
 * reads. Start, end and change are synchronized on the instance; isListening and isOnline take no
 * lock, and the online set is a concurrent one.
 */
package com.pelbetra.base.utils.realtime;

import com.pelbetra.base.models.User;
import com.pelbetra.base.services.UsersService;

import io.ably.lib.realtime.Channel;
import io.ably.lib.realtime.Presence;
import io.ably.lib.types.PresenceMessage;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows the signed-in user as online in its community while the app is in the foreground, and
 * tracks who else is.
 */
public class PresenceClient {
    private static final String CHANNEL = "presence:";

    private final AblyClient ablyClient;
    private final UsersService usersService;
    private final Set<String> online = ConcurrentHashMap.newKeySet();
    private Channel channel;
    private Presence.PresenceListener listener;

    public PresenceClient(AblyClient ablyClient, UsersService usersService) {
        this.ablyClient = ablyClient;
        this.usersService = usersService;
    }

    public synchronized void startListening() {
        User me = usersService.getCachedUser();
        // Does nothing without a cached user or while already listening, so repeated starts don't
        // join twice.
        if (me == null || channel != null) {
            return;
        }

        channel = ablyClient.channel(CHANNEL + me.getCommunityId());
        // channel stays null here, so isListening reports false and a later start can try again.
        if (channel == null) {
            return;
        }

        listener = message -> presenceChanged(message.clientId);
        channel.presence.subscribe(listener);
        channel.presence.enter(me.getId());
        // Seeds the set with everyone present after entering, this user included.
        for (PresenceMessage member : channel.presence.get()) {
            online.add(member.clientId);
        }
    }

    public synchronized void endListening() {
        if (channel == null) {
            return;
        }

        channel.presence.unsubscribe(listener);
        channel.presence.leave(null);
        channel = null;
        online.clear();
    }

    /**
     * Reads the user's presence again, as the channel now has it.
     */
    public synchronized void presenceChanged(String userId) {
        if (channel == null) {
            return;
        }

        boolean present = false;
        for (PresenceMessage member : channel.presence.get()) {
            // The whole list is scanned, and any entry with this client id counts as present.
            present |= member.clientId.equals(userId);
        }

        if (present) {
            online.add(userId);
        } else {
            online.remove(userId);
        }
    }

    public boolean isListening() {
        return channel != null;
    }

    public boolean isOnline(String userId) {
        return online.contains(userId);
    }
}
