package com.pelbetra.base.network.apis;

import io.reactivex.Completable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoint for analytics events the backend records.
 */
public interface EventsApi {

    /**
     * The shared Gson converter turns the map into the JSON body.
     */
    @POST("/api/v1/events")
    Completable log(@Body Map<String, Object> event);
}
