/*
 * Holds one Room database for upload jobs, opened lazily from the application context with a
 * migration from schema version 1 to 2. It exposes the DAOs for job records and for their file
 * targets.
 */
package com.ixvoro.android.bithive.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

public abstract class BitHiveDatabase extends RoomDatabase {

    private static volatile BitHiveDatabase INSTANCE = null;

    public static BitHiveDatabase getInstance(Context context) {
        // Double-checked with the volatile INSTANCE so concurrent first callers build only one
        // database; passing the application context keeps the singleton from holding a
        // shorter-lived context.
        if (INSTANCE == null) {
            synchronized (BitHiveDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), BitHiveDatabase.class, "BitHive.db")
                            .addMigrations(MIGRATION_1_2).build();
                }
            }
        }
        return INSTANCE;
    }

    // JobRecord Table delete_after_success

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // Adds the column as nullable with no default, so rows from version 1 read back as
            // null, which UploadJob treats as false.
            db.execSQL("ALTER TABLE JobRecord ADD COLUMN delete_after_success INTEGER");
        }
    };

    public abstract JobRecordDao jobRecordDao();

    public abstract FileTargetDao fileTargetDao();

}
