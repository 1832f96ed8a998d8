/*
 * Base class for Room DAOs that gives each entity type generic insert, delete and update methods.
 * Room generates their bodies in each subclass's implementation.
 */
package com.pelbetra.base.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.Collection;
import java.util.List;

/**
 * Writes shared by every DAO; conflicts replace the stored row.
 */
public abstract class BaseDao<T> {
    /**
     * Returns the inserted row's SQLite rowid; with REPLACE, a row with the same primary key is
     * deleted and then reinserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(T t);

    /**
     * Returns one rowid per element, in the list's order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long[] insertAll(List<T> ts);

    /**
     * Matches by primary key and returns the number of rows removed, which is 0 if none matched.
     */
    @Delete
    public abstract int delete(T t);

    @Delete
    public abstract int deleteAll(Collection<T> list);

    /**
     * Returns the number of rows updated; REPLACE decides how a constraint conflict during the
     * update is resolved.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract int update(T t);
}
