/*
 * Implements the abstract database on Room's open helper. It creates the JobRecord and FileTarget
 * tables at schema version 2 and stores a schema hash that is compared when the database is opened
 * later. After a migration it checks the real tables against the expected columns and fails on any
 * mismatch. It can also empty both tables on request, tells the InvalidationTracker which tables
 * to watch, and hands out one lazily built DAO of each kind.
 */
package com.ixvoro.android.bithive.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class BitHiveDatabase_Impl extends BitHiveDatabase {
  /**
   * Volatile so a DAO published under the lock is visible to threads that read it on the unlocked
   * fast path.
   */
  private volatile JobRecordDao _jobRecordDao;

  private volatile FileTargetDao _fileTargetDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 2 and the hash passed after it must both agree with the schema below;
    // on create the hash is written to room_master_table, and on later opens it is compared
    // against the stored value.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns must match validateMigration exactly, including delete_after_success as a
        // nullable INTEGER, so a fresh install and a database migrated from version 1 end up with
        // the same table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JobRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `state` INTEGER NOT NULL, `app_id` TEXT, `user_id` TEXT, `job_object_key` TEXT, `zip_enabled` INTEGER NOT NULL, `request_timeout` INTEGER NOT NULL, `request_max_error_retry` INTEGER NOT NULL, `create_time` INTEGER, `upload_time` INTEGER, `result_code` INTEGER NOT NULL, `oss_object_key` TEXT, `result_message` TEXT, `delete_after_success` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FileTarget` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `record_id` INTEGER NOT NULL)");
        // The master table keeps a single row under a fixed id, holding the same hash that is
        // passed to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e852971de2b01b0ef74971628af24402\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `JobRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `FileTarget`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs each callback registered with the database builder, in order, after the tables have
        // been created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection before the invalidation tracker and user callbacks run, since
        // they may query through it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 14 matches the expected column count; the last Column argument is the
        // primary-key position, so only id has 1.
        final HashMap<String, TableInfo.Column> _columnsJobRecord = new HashMap<String, TableInfo.Column>(14);
        _columnsJobRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsJobRecord.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsJobRecord.put("app_id", new TableInfo.Column("app_id", "TEXT", false, 0));
        _columnsJobRecord.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsJobRecord.put("job_object_key", new TableInfo.Column("job_object_key", "TEXT", false, 0));
        _columnsJobRecord.put("zip_enabled", new TableInfo.Column("zip_enabled", "INTEGER", true, 0));
        _columnsJobRecord.put("request_timeout", new TableInfo.Column("request_timeout", "INTEGER", true, 0));
        _columnsJobRecord.put("request_max_error_retry", new TableInfo.Column("request_max_error_retry", "INTEGER", true, 0));
        _columnsJobRecord.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0));
        _columnsJobRecord.put("upload_time", new TableInfo.Column("upload_time", "INTEGER", false, 0));
        _columnsJobRecord.put("result_code", new TableInfo.Column("result_code", "INTEGER", true, 0));
        _columnsJobRecord.put("oss_object_key", new TableInfo.Column("oss_object_key", "TEXT", false, 0));
        _columnsJobRecord.put("result_message", new TableInfo.Column("result_message", "TEXT", false, 0));
        _columnsJobRecord.put("delete_after_success", new TableInfo.Column("delete_after_success", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJobRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJobRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJobRecord = new TableInfo("JobRecord", _columnsJobRecord, _foreignKeysJobRecord, _indicesJobRecord);
        final TableInfo _existingJobRecord = TableInfo.read(_db, "JobRecord");
        // Any difference in column names, types, nullability, keys or indices makes the open fail,
        // with both descriptions in the message, instead of running on a mismatched table.
        if (! _infoJobRecord.equals(_existingJobRecord)) {
          throw new IllegalStateException("Migration didn't properly handle JobRecord(com.ixvoro.android.bithive.db.JobRecord).\n"
                  + " Expected:\n" + _infoJobRecord + "\n"
                  + " Found:\n" + _existingJobRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsFileTarget = new HashMap<String, TableInfo.Column>(3);
        _columnsFileTarget.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFileTarget.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsFileTarget.put("record_id", new TableInfo.Column("record_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileTarget = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileTarget = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileTarget = new TableInfo("FileTarget", _columnsFileTarget, _foreignKeysFileTarget, _indicesFileTarget);
        final TableInfo _existingFileTarget = TableInfo.read(_db, "FileTarget");
        if (! _infoFileTarget.equals(_existingFileTarget)) {
          throw new IllegalStateException("Migration didn't properly handle FileTarget(com.ixvoro.android.bithive.db.FileTarget).\n"
                  + " Expected:\n" + _infoFileTarget + "\n"
                  + " Found:\n" + _existingFileTarget);
        }
      }
    }, "e852971de2b01b0ef74971628af24402");
    // Registers the Room helper as the SQLite callback so that create, upgrade and open events
    // reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name)
        .callback(_openHelper).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the delete, checkpoint and VACUUM below are
    // blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `JobRecord`");
      _db.execSQL("DELETE FROM `FileTarget`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs, then VACUUM runs if no outer
      // transaction is still open, returning freed pages to the file. The checkpoint's cursor is
      // closed at once because only its side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists both tables so observers of either one are notified when writes touch it.
    return new InvalidationTracker(this, "JobRecord","FileTarget");
  }

  @Override
  public JobRecordDao jobRecordDao() {
    // Lazily creates one JobRecordDao_Impl per database; the volatile field and the lock keep
    // concurrent callers from making two.
    if (_jobRecordDao != null) {
      return _jobRecordDao;
    } else {
      synchronized(this) {
        if(_jobRecordDao == null) {
          _jobRecordDao = new JobRecordDao_Impl(this);
        }
        return _jobRecordDao;
      }
    }
  }

  @Override
  public FileTargetDao fileTargetDao() {
    // Follows the same lazy one-instance pattern as jobRecordDao, under the same lock on this.
    if (_fileTargetDao != null) {
      return _fileTargetDao;
    } else {
      synchronized(this) {
        if(_fileTargetDao == null) {
          _fileTargetDao = new FileTargetDao_Impl(this);
        }
        return _fileTargetDao;
      }
    }
  }
}
