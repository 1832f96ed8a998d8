/*
 * Room entity for feed_banner_records: each row records that a user dismissed a banner, keyed by a
 * random id.
 */
package com.pelbetra.base.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.UUID;

/**
 * Remembers that a user dismissed a feed banner.
 */
@Entity(tableName = "feed_banner_records")
public class FeedBannerRecord {
    /**
     * Must stay non-null to match the id TEXT NOT NULL column.
     */
    @PrimaryKey
    @NonNull
    public String id;
    /**
     * Private, so Room reads them through the getters and sets them through the constructor
     * parameters of the same names.
     */
    private String bannerId;
    private String userId;

    public FeedBannerRecord(String bannerId, String userId) {
        // A new random id each time, so recording the same banner and user twice gives two rows,
        // not a REPLACE.
        this.id = UUID.randomUUID().toString();
        this.bannerId = bannerId;
        this.userId = userId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getUserId() {
        return userId;
    }
}
