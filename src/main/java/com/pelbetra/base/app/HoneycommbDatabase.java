/*
 * Declares the Room database over the feed_banner_records table at schema version 1, and exposes
 * that table's DAO through an abstract accessor.
 */
package com.pelbetra.base.app;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.pelbetra.base.dao.FeedBannerRecordDao;
import com.pelbetra.base.models.FeedBannerRecord;

/**
 * The app's local database.
 */
@Database(entities = {FeedBannerRecord.class}, version = 1, exportSchema = false)
public abstract class HoneycommbDatabase extends RoomDatabase {
    public abstract FeedBannerRecordDao feedBannerRecordDao();
}
