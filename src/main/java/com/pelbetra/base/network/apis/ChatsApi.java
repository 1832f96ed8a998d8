/*
 * Pages a group chat's messages, posts new ones and reports a single message.
 */
package com.pelbetra.base.network.apis;

import com.pelbetra.base.models.ChatMessage;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for a group chat's messages.
 */
public interface ChatsApi {

    /**
     * Retrofit leaves out a null query value, so a null maxId fetches the first page.
     */
    @GET("/api/v1/chats/{id}/messages")
    Observable<List<ChatMessage>> messages(@Path("id") String chatId, @Query("max_id") String maxId);

    /**
     * The Gson converter sends the map as a JSON object.
     */
    @POST("/api/v1/chats/{id}/messages")
    Observable<ChatMessage> send(@Path("id") String chatId, @Body Map<String, String> message);

    /**
     * Completes on success, with no response body read.
     */
    @POST("/api/v1/chats/{id}/messages/{message_id}/report")
    Completable report(@Path("id") String chatId, @Path("message_id") String messageId,
                       @Body Map<String, Integer> report);
}
