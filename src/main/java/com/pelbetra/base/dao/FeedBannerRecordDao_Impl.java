/*
 * Implements the banner-record DAO on a RoomDatabase with three prepared-statement adapters: one
 * inserting with replace, one deleting by id, one updating by id. Each write method asserts it is
 * not inside a suspending transaction, opens a transaction, runs its adapter, marks success and
 * ends the transaction in finally, so a thrown error rolls the write back. The read method binds
 * the user id, copies the single bannerId column into an array and frees the cursor and query.
 */
package com.pelbetra.base.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelbetra.base.models.FeedBannerRecord;

import java.util.Collection;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FeedBannerRecordDao_Impl extends FeedBannerRecordDao {
  private final RoomDatabase __db;

  // Shared by insert, insertAll and storeDismissedRecord, so all three run the same INSERT OR
  // REPLACE.
  private final EntityInsertionAdapter<FeedBannerRecord> __insertionAdapterOfFeedBannerRecord;

  private final EntityDeletionOrUpdateAdapter<FeedBannerRecord> __deletionAdapterOfFeedBannerRecord;

  private final EntityDeletionOrUpdateAdapter<FeedBannerRecord> __updateAdapterOfFeedBannerRecord;

  public FeedBannerRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeedBannerRecord = new EntityInsertionAdapter<FeedBannerRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `feed_banner_records` (`id`,`bannerId`,`userId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedBannerRecord value) {
        // A null field binds SQL NULL instead of a string; positions 1 to 3 follow the column list
        // in the query.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.getBannerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBannerId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
      }
    };
    this.__deletionAdapterOfFeedBannerRecord = new EntityDeletionOrUpdateAdapter<FeedBannerRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `feed_banner_records` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedBannerRecord value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfFeedBannerRecord = new EntityDeletionOrUpdateAdapter<FeedBannerRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `feed_banner_records` SET `id` = ?,`bannerId` = ?,`userId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedBannerRecord value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.getBannerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBannerId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        // Position 4 is the WHERE id, bound from the same id as position 1, so the row is matched
        // and rewritten under its current key.
        if (value.id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.id);
        }
      }
    };
  }

  @Override
  public long insert(final FeedBannerRecord t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; with REPLACE an existing row with the same id is removed first and
      // the replacement's id is returned.
      long _result = __insertionAdapterOfFeedBannerRecord.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(final List<FeedBannerRecord> ts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfFeedBannerRecord.insertAndReturnIdsArray(ts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long storeDismissedRecord(final FeedBannerRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFeedBannerRecord.insertAndReturnId(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final FeedBannerRecord feedBannerRecord) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Adds the number of rows the DELETE matched, so 0 means no row had that id.
      _total +=__deletionAdapterOfFeedBannerRecord.handle(feedBannerRecord);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll(final Collection<FeedBannerRecord> list) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element and sums the counts, all inside this one
      // transaction.
      _total +=__deletionAdapterOfFeedBannerRecord.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final FeedBannerRecord feedBannerRecord) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Counts updated rows, 0 when no record has this id.
      _total +=__updateAdapterOfFeedBannerRecord.handle(feedBannerRecord);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String[] listDismissedBannerIds(final String userId) {
    final String _sql = "SELECT bannerId FROM `feed_banner_records` WHERE userId = ?";
    // Borrows a pooled query with one argument slot; release in the finally block hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null user id binds NULL, and since userId = NULL is never true in SQL the result is then
    // an empty array.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized from the row count up front, so the loop fills every slot; for example three
      // matching rows give a length-3 array filled at indexes 0, 1 and 2.
      final String[] _result = new String[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final String _item;
        // Column 0 is bannerId, the only selected column; a NULL bannerId yields a null element.
        _item = _cursor.getString(0);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
