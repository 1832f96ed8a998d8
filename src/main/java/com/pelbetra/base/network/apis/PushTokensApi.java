/*
 * Registers and removes the device's push token with the server.
 */
package com.pelbetra.base.network.apis;

import io.reactivex.Completable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for the device's push token.
 */
public interface PushTokensApi {

    @POST("/api/v1/push_tokens")
    Completable register(@Body Map<String, String> pushToken);

    /**
     * The token goes into the URL path, and Retrofit percent-encodes it.
     */
    @DELETE("/api/v1/push_tokens/{token}")
    Completable delete(@Path("token") String token);
}
