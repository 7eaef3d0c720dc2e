/*
 * Room database whose only table holds BSLogItem rows. LogItemConverters supplies the Date column
 * conversion, and getBslogDao is the single way to reach the rows.
 */
package com.ixvoro.android.bslog.core.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

@Database(entities = {BSLogItem.class}, version = 1, exportSchema = false)
@TypeConverters(LogItemConverters.class)
public abstract class BSLogDB extends RoomDatabase {
    public abstract BSLogDao getBslogDao();
}
