/*
 * Reads users and follows and unfollows them.
 */
package com.pelbetra.base.network.apis;

import com.pelbetra.base.models.User;

import io.reactivex.Completable;
import io.reactivex.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for users and follows.
 */
public interface UsersApi {

    /**
     * Takes no id; the server decides which user the request belongs to.
     */
    @GET("/api/v1/users/me")
    Observable<User> me();

    @GET("/api/v1/users/{id}")
    Observable<User> user(@Path("id") String userId);

    /**
     * Follow and unfollow share one path and differ only in POST and DELETE; both complete with no
     * body.
     */
    @POST("/api/v1/users/{id}/follow")
    Completable follow(@Path("id") String userId);

    @DELETE("/api/v1/users/{id}/follow")
    Completable unfollow(@Path("id") String userId);
}
