package com.pelbetra.base.utils.realtime;

import com.pelbetra.base.models.User;
import com.pelbetra.base.network.apis.TokensApi;
import com.pelbetra.base.services.TokenService;

import io.ably.lib.realtime.AblyRealtime;
import io.ably.lib.realtime.Channel;

import timber.log.Timber;

/**
 * The connection to the realtime service, made as the signed-in user.
 */
public class AblyClient {
    /**
     * Followed directly by the user's id, which together name the user's own channel.
     */
    private static final String ME_CHANNEL = "users:";

    private final TokensApi tokensApi;
    private final TokenService tokenService;
    private AblyRealtime realtime;
    private Channel meChannel;
    private Channel.MessageListener meListener;

    public interface MeChannelListener {
        void ablyMeMessages(String type, String payload);
    }

    public AblyClient(TokensApi tokensApi, TokenService tokenService) {
        this.tokensApi = tokensApi;
        this.tokenService = tokenService;
    }

    /**
     * Drops any earlier connection, then connects with a realtime token that the backend issues to
     * the signed-in user; signed out, it stays disconnected.
     */
    public synchronized void auth() {
        // The old listener goes first, while its channel still exists.
        stopListeningToMe();
        if (realtime != null) {
            // Closed and cleared before reconnecting, so no call uses the old connection
            // meanwhile; channel() returns null until the token arrives.
            realtime.close();
            realtime = null;
        }

        if (tokenService.getCurrentUserAccessToken() != null) {
            tokensApi.realtimeToken().subscribe(
                    token -> realtime = new AblyRealtime(token.token, token.clientId),
                    e -> Timber.e(e, "Could not connect to the realtime service."));
        }
    }

    /**
     * Hands every message of the user's own channel to the listener, in place of an earlier one.
     */
    public synchronized void listenToMe(User me, MeChannelListener listener) {
        stopListeningToMe();
        // Disconnected: nothing is subscribed, and any earlier listener is already gone.
        if (realtime == null) {
            return;
        }

        meChannel = realtime.channels.get(ME_CHANNEL + me.getId());
        // The payload is cast to String; the listener gets the message name as its type.
        meListener = message -> listener.ablyMeMessages(message.name, (String) message.data);
        meChannel.subscribe(meListener);
    }

    /**
     * The named channel, or null while disconnected.
     */
    public synchronized Channel channel(String name) {
        return realtime == null ? null : realtime.channels.get(name);
    }

    private void stopListeningToMe() {
        if (meChannel != null) {
            // Only this listener is removed, not others on the same channel.
            meChannel.unsubscribe(meListener);
            meChannel = null;
        }
    }
}
