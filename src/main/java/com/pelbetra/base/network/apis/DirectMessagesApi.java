/*
 * Pages direct-message conversations and archives one conversation.
 */
package com.pelbetra.base.network.apis;

import com.pelbetra.base.models.ChatUser;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for direct-message conversations.
 */
public interface DirectMessagesApi {

    /**
     * A null maxId is left out of the URL, so the first page is requested.
     */
    @GET("/api/v1/direct_messages")
    Observable<List<ChatUser>> conversations(@Query("max_id") String maxId);

    /**
     * Emits the archived ChatUser as the server returns it.
     */
    @POST("/api/v1/direct_messages/{id}/archive")
    Observable<ChatUser> archive(@Path("id") String chatUserId);
}
