/*
 * Room DAO for per-user records of dismissed feed banners, adding a lookup of dismissed ids and a
 * replacing insert to the base CRUD methods.
 */
package com.pelbetra.base.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pelbetra.base.models.FeedBannerRecord;

@Dao
public abstract class FeedBannerRecordDao extends BaseDao<FeedBannerRecord> {

  @Query("SELECT bannerId FROM `feed_banner_records` WHERE userId = :userId")
  public abstract String[] listDismissedBannerIds(String userId);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract long storeDismissedRecord(FeedBannerRecord record);
}
