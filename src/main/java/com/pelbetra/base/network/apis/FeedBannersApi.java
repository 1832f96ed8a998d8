/*
 * Retrofit endpoint that fetches the list of feed banners as a reactive Flowable.
 */
package com.pelbetra.base.network.apis;

import com.pelbetra.base.models.FeedBanner;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.GET;

public interface FeedBannersApi {

    @GET("/api/v1/feed_banners")
    Flowable<List<FeedBanner>> feedBanners();

}
