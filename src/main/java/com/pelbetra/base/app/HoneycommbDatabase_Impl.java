/*
 * Supplies the concrete Room database: it builds the SQLite open helper, creates the banner-record
 * table and checks its schema, and hands out a lazily built DAO. On open, RoomOpenHelper first
 * calls createAllTables on a fresh file, then onCreate, then onValidateSchema, and finally onOpen.
 * onOpen stores the database and starts the invalidation tracker that createInvalidationTracker
 * built for feed_banner_records. clearAllTables and feedBannerRecordDao both work on the same open
 * helper once it exists.
 */
package com.pelbetra.base.app;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pelbetra.base.dao.FeedBannerRecordDao;
import com.pelbetra.base.dao.FeedBannerRecordDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of HoneycommbDatabase, written by hand in the shape Room generates: it
 * creates and checks the feed_banner_records table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HoneycommbDatabase_Impl extends HoneycommbDatabase {
  // createAllTables writes this value into row 42 of room_master_table. It is also passed to
  // RoomOpenHelper, which compares it with the stored value each time the database opens.
  private static final String IDENTITY_HASH = "5c1e3a7f0b2d4e6c8a9f1b3d5e7c9a0b";

  // Volatile so the unlocked null check in feedBannerRecordDao sees a DAO that another thread has
  // fully built.
  private volatile FeedBannerRecordDao _feedBannerRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate must match the version in the @Database annotation, or
    // RoomOpenHelper treats the file as needing migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id is NOT NULL and it is the primary key; bannerId and userId may hold null.
        // onValidateSchema expects exactly this shape.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed_banner_records` (`id` TEXT NOT NULL, `bannerId` TEXT, `userId` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `feed_banner_records`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added through the RoomDatabase builder and may be null
        // when none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is started so the tracker works on this same
        // connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Empty because version 1 has no migrations to prepare for or finish.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // In each column, the fourth argument is the column's position in the primary key: 1 for
        // id and 0 for the columns outside the key.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(3);
        _columns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("bannerId", new TableInfo.Column("bannerId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _info = new TableInfo("feed_banner_records", _columns,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "feed_banner_records");
        // A mismatch returns an invalid result carrying the expected and found table info, and
        // RoomOpenHelper then fails the open with that message.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "feed_banner_records(com.pelbetra.base.models.FeedBannerRecord).\n"
              + " Expected:\n" + _info + "\n"
              + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views, so only the one table name is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "feed_banner_records");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `feed_banner_records`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so the checkpoint and VACUUM happen outside the delete's
      // transaction; VACUUM is skipped if an outer transaction is still open, since SQLite rejects
      // it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FeedBannerRecordDao feedBannerRecordDao() {
    // Double-checked locking: the unlocked read covers the common case, and the locked re-check
    // keeps two threads from building two DAOs.
    if (_feedBannerRecordDao != null) {
      return _feedBannerRecordDao;
    } else {
      synchronized (this) {
        if (_feedBannerRecordDao == null) {
          _feedBannerRecordDao = new FeedBannerRecordDao_Impl(this);
        }
        return _feedBannerRecordDao;
      }
    }
  }
}
