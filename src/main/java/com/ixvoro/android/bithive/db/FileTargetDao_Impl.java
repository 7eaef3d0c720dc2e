/*
 * Implements FileTargetDao over the Room database. Insertion runs a prepared INSERT inside its own
 * transaction and returns the new row id. Lookup maps each row of a record's targets into a fresh
 * FileTarget. A delete-by-id adapter and a delete-all statement are also prepared for the table.
 */
package com.ixvoro.android.bithive.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FileTargetDao_Impl implements FileTargetDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFileTarget;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFileTarget;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FileTargetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileTarget = new EntityInsertionAdapter<FileTarget>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next autoincrement id. A
        // nonzero id is inserted as given, and if that id already exists the insert aborts with a
        // constraint error.
        return "INSERT OR ABORT INTO `FileTarget`(`id`,`path`,`record_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileTarget value) {
        stmt.bindLong(1, value.id);
        // The path column is nullable, so a null path is stored as NULL.
        if (value.path == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.path);
        }
        stmt.bindLong(3, value.recordId);
      }
    };
    this.__deletionAdapterOfFileTarget = new EntityDeletionOrUpdateAdapter<FileTarget>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FileTarget` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileTarget value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM FileTarget";
      }
    };
  }

  @Override
  public long insert(FileTarget fileTarget) {
    // The insert runs in a transaction: if it throws, setTransactionSuccessful is skipped and
    // endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFileTarget.insertAndReturnId(fileTarget);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FileTarget> findByRecordId(long recordId) {
    final String _sql = "SELECT * FROM FileTarget WHERE FileTarget.record_id = ?";
    // Borrows a pooled query with one argument slot; release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, recordId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up once by name, so the loop does not depend on the column order
      // of SELECT *.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("record_id");
      // When no rows match, the result is an empty list, never null.
      final List<FileTarget> _result = new ArrayList<FileTarget>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileTarget _item = new FileTarget();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
