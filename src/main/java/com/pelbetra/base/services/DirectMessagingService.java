/*
 * Forwards the direct-message calls to the API and keeps no state: getChats pages the conversation
 * list by maxId, and archiveDirectMessage returns the archived chat user.
 */
package com.pelbetra.base.services;

import com.pelbetra.base.models.ChatUser;
import com.pelbetra.base.network.apis.DirectMessagesApi;

import io.reactivex.Observable;

import java.util.List;

/**
 * The signed-in user's direct-message conversations.
 */
public class DirectMessagingService {
    private final DirectMessagesApi directMessagesApi;

    public DirectMessagingService(DirectMessagesApi directMessagesApi) {
        this.directMessagesApi = directMessagesApi;
    }

    /**
     * maxId is passed through unchanged, so the caller keeps the paging cursor.
     */
    public Observable<List<ChatUser>> getChats(String maxId) {
        return directMessagesApi.conversations(maxId);
    }

    public Observable<ChatUser> archiveDirectMessage(String chatUserId) {
        return directMessagesApi.archive(chatUserId);
    }
}
