/*
 * Fetches feed banners from the API and hides them once the current user has dismissed them.
 * Dismissals are written and read through FeedBannerRecordHandler, so the visible result depends
 * on locally stored records.
 */
package com.pelbetra.base.services;

import com.pelbetra.base.models.FeedBanner;
import com.pelbetra.base.network.apis.FeedBannersApi;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.Arrays;
import java.util.List;

public class FeedBannersService {
    private final FeedBannersApi feedBannersApi;
    private final FeedBannerRecordHandler feedBannerRecordHandler;

    public FeedBannersService(
            FeedBannersApi feedBannersApi,
            FeedBannerRecordHandler feedBannerRecordHandler
    ) {
        this.feedBannersApi = feedBannersApi;
        this.feedBannerRecordHandler = feedBannerRecordHandler;
    }

    /**
     * Empty lists are dropped. Only the first banner is checked against the dismissed ids: for [A,
     * B] with A dismissed, the whole list is dropped, even though B was not dismissed. The
     * dismissed ids are read again for every emitted list.
     */
    public Flowable<List<FeedBanner>> getFeedBanners() {
        return feedBannersApi.feedBanners()
                .filter(feedBanners -> !feedBanners.isEmpty())
                .filter(feedBanners -> {
                    String[] ids = feedBannerRecordHandler.listDismissedBannerIds();
                    return !Arrays.asList(ids).contains(feedBanners.get(0).getId());
                });
    }

    public Completable dismissBanner(FeedBanner feedBanner) {
        return feedBannerRecordHandler.dismissBanner(feedBanner.getId());
    }
}
