/*
 * Fetches a community by id, or looks communities up by slug.
 */
package com.pelbetra.base.network.apis;

import com.pelbetra.base.models.Community;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for communities.
 */
public interface CommunitiesApi {

    @GET("/api/v1/communities/{id}")
    Observable<Community> community(@Path("id") String communityId);

    /**
     * Returns a list, which may be empty when no community matches; callers pick from it.
     */
    @GET("/api/v1/communities")
    Observable<List<Community>> findBySlug(@Query("slug") String slug);
}
