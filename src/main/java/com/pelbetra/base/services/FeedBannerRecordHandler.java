/*
 * Records which feed banners the signed-in user has dismissed and reads them back from the local
 * database. Writes and reads both go through the FeedBannerRecordDao taken from the database, and
 * each record pairs a banner id with a user id, so dismissals are kept per user.
 */
package com.pelbetra.base.services;

import com.pelbetra.base.app.HoneycommbDatabase;
import com.pelbetra.base.dao.FeedBannerRecordDao;
import com.pelbetra.base.models.FeedBannerRecord;
import com.pelbetra.base.models.User;
import com.pelbetra.base.operator.BaseOperator;
import com.pelbetra.base.operator.FeedBannerRecordOperator;

import io.reactivex.Completable;

public class FeedBannerRecordHandler extends HoneycommbService<FeedBannerRecord> {
    private HoneycommbDatabase database;
    private UsersService usersService;
    private FeedBannerRecordDao feedBannerRecordDao;

    public FeedBannerRecordHandler(HoneycommbDatabase database, UsersService usersService) {
        this.database = database;
        this.usersService = usersService;

        feedBannerRecordDao = database.feedBannerRecordDao();
    }

    @Override
    public BaseOperator<FeedBannerRecord> createModelOperator() {
        return new FeedBannerRecordOperator(database);
    }

    /**
     * Nothing is written until the returned Completable is subscribed. Only the first emission of
     * getMe is used, and its id is stored with the banner id in one DAO call.
     */
    public Completable dismissBanner(String bannerId) {
        return this.usersService.getMe()
                .take(1)
                .map(user -> user.id)
                .flatMapCompletable(userId -> {
                    return Completable.fromAction(() -> {
                        feedBannerRecordDao.storeDismissedRecord(new FeedBannerRecord(bannerId, userId));
                    });
                });
    }

    /**
     * Blocks to load the current user, then returns only that user's dismissed banner ids.
     */
    public String[] listDismissedBannerIds() {
        User currentUser = this.usersService.getCurrentUserBlocking();
        return feedBannerRecordDao.listDismissedBannerIds(currentUser.getId());
    }
}
