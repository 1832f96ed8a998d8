/*
 * Hands out DAOs taken from the singleton Room database.
 */
package com.pelbetra.base.module;

import com.pelbetra.base.app.HoneycommbDatabase;
import com.pelbetra.base.dao.FeedBannerRecordDao;

import dagger.Module;
import dagger.Provides;

/**
 * The database's DAOs.
 */
@Module
public class DaoModule {

    /**
     * Unscoped; each injection asks the shared database for its DAO.
     */
    @Provides
    FeedBannerRecordDao feedBannerRecordDao(HoneycommbDatabase database) {
        return database.feedBannerRecordDao();
    }
}
