/*
 * Wraps the chat API for one chat at a time: each method takes the chat id, builds any request
 * body, and returns the API's stream unchanged. Nothing is cached between calls.
 */
package com.pelbetra.base.services;

import com.pelbetra.base.models.ChatMessage;
import com.pelbetra.base.network.apis.ChatsApi;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A group chat's messages over REST.
 */
public class ChatService {
    private final ChatsApi chatsApi;

    public ChatService(ChatsApi chatsApi) {
        this.chatsApi = chatsApi;
    }

    /**
     * A page of messages, newest first, older than maxId when it is given.
     */
    public Observable<List<ChatMessage>> getMessages(String chatId, String maxId) {
        return chatsApi.messages(chatId, maxId);
    }

    public Observable<ChatMessage> sendMessage(String chatId, String text, String gif, String imageUrl) {
        // All three keys are always put in the map, so a null text, gif or image URL stays in it
        // as a null value.
        Map<String, String> message = new HashMap<>();
        message.put("text", text);
        message.put("gif", gif);
        message.put("image_url", imageUrl);
        return chatsApi.send(chatId, message);
    }

    public Completable report(String chatId, String messageId, int reason) {
        // The report body is a one-entry map that cannot be changed after it is built.
        return chatsApi.report(chatId, messageId, Collections.singletonMap("reason", reason));
    }
}
