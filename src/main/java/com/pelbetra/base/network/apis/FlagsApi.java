/*
 * Posts a flag as a JSON map and completes without a response body.
 */
package com.pelbetra.base.network.apis;

import io.reactivex.Completable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoint for flagging content.
 */
public interface FlagsApi {

    @POST("/api/v1/flags")
    Completable flag(@Body Map<String, String> flag);
}
