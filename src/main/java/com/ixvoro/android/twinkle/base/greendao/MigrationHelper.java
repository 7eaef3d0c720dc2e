/*
 * Rebuilds each given DAO's table in argument order. The old table is moved aside, the DAO's
 * static createTable is found by reflection and run, and columns() reports which old columns the
 * DaoConfig still lists, so only those are copied back. If one DAO throws, the tables before it
 * stay migrated.
 */
package com.ixvoro.android.twinkle.base.greendao;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades tables to their DAO's current columns and keeps the rows: each table is renamed,
 * created anew, the columns both versions share are copied back, and the old table is dropped.
 */
public class MigrationHelper {

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String temp = table + "_TEMP";
            // Removes any leftover _TEMP table so the rename below cannot collide with it.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            // The table must already exist, or this statement throws before anything has changed.
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            try {
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
            } catch (Exception e) {
                // Reached when the DAO has no static createTable(Database, boolean) or that method
                // throws; the rows then remain in the _TEMP table.
                throw new RuntimeException("cannot create table " + table, e);
            }
            List<String> oldColumns = columns(db, temp);
            List<String> shared = new ArrayList<>();
            // Example: old columns _id and NAME, new columns _id, NAME and PHONE, give shared _id
            // and NAME; PHONE takes its column default, and columns found only in the old table
            // are lost.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    shared.add("\"" + column + "\"");
                }
            }
            // With no shared column there is nothing to copy, and the new table stays empty.
            if (!shared.isEmpty()) {
                String list = TextUtils.join(",", shared);
                db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows, but the cursor still reports the column names.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return Arrays.asList(cursor.getColumnNames());
        } finally {
            cursor.close();
        }
    }
}
