/*
 * Room data access for the upload queue: rows are inserted one at a time or in batches, read
 * oldest first by id, and deleted as a list once handled.
 */
package com.ixvoro.android.bslog.core.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface BSLogDao {
    @Insert
    void insert(BSLogItem item);

    @Insert
    void insertAll(List<BSLogItem> items);

    /**
     * The oldest rows first, at most limit of them.
     */
    @Query("SELECT * FROM BSLogItem ORDER BY id LIMIT :limit")
    List<BSLogItem> load(int limit);

    /**
     * Room matches rows by their primary key id, so the items passed in need the ids they were
     * loaded with.
     */
    @Delete
    void delete(List<BSLogItem> items);
}
