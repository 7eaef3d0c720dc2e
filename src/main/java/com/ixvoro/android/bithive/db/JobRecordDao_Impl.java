/*
 * Stores and loads JobRecord rows in SQLite through Room. The constructor prepares one adapter per
 * kind of write, each pairing its SQL text with a bind method that copies entity fields into
 * numbered parameters. insert, update and delete each run their adapter call inside a transaction.
 * findById and queryJobs map cursor columns, found by name, into new JobRecord objects. The column
 * list, bind order and cursor mapping are written out separately in each of these places, so a
 * schema change has to touch all of them together; dates pass through DateConverter in both
 * directions.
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

/**
 * Room-style DAO for the JobRecord table. Each write runs in its own transaction, and each read
 * acquires a pooled query that it releases before returning.
 */
public class JobRecordDao_Impl implements JobRecordDao {

	/**
	 * The database whose transaction methods every write brackets and whose query method both
	 * reads call.
	 */
	private final RoomDatabase database;
	private final EntityInsertionAdapter insertAdapter;
	private final EntityDeletionOrUpdateAdapter deleteAdapter;
	private final EntityDeletionOrUpdateAdapter updateAdapter;
	private final SharedSQLiteStatement deleteAllStatement;

	public JobRecordDao_Impl(RoomDatabase database) {
		this.database = database;
		this.insertAdapter = new EntityInsertionAdapter<JobRecord>(database) {
			@Override
			public String createQuery() {
				// nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid. A
				// nonzero id goes through OR REPLACE and replaces the row that already has that
				// id.
				return "INSERT OR REPLACE INTO `JobRecord`(`id`,`state`,`app_id`,`user_id`,`job_object_key`,`zip_enabled`,`request_timeout`,`request_max_error_retry`,`create_time`,`upload_time`,`result_code`,`oss_object_key`,`result_message`,`delete_after_success`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, JobRecord entity) {
				// Binding indexes 1 to 14 must follow the column order in the INSERT text.
				// Reordering either side silently shifts values into the wrong columns.
				stmt.bindLong(1, entity.id);
				stmt.bindLong(2, entity.state);
				if (entity.appId == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, entity.appId);
				}

				if (entity.userId == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, entity.userId);
				}

				if (entity.objectKey == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, entity.objectKey);
				}

				// The boolean is stored as 1 or 0, and reads turn any nonzero value back into
				// true.
				stmt.bindLong(6, entity.zipEnabled ? 1 : 0);
				stmt.bindLong(7, entity.requestTimeout);
				stmt.bindLong(8, entity.maxErrorRetry);
				// Dates are stored as the long from DateConverter. A null timestamp is bound as
				// NULL rather than 0.
				Long _tmp = DateConverter.dateToTimestamp(entity.createTime);
				if (_tmp == null) {
					stmt.bindNull(9);
				} else {
					stmt.bindLong(9, _tmp.longValue());
				}

				_tmp = DateConverter.dateToTimestamp(entity.uploadTime);
				if (_tmp == null) {
					stmt.bindNull(10);
				} else {
					stmt.bindLong(10, _tmp.longValue());
				}

				stmt.bindLong(11, entity.resultCode);
				if (entity.ossObjectKey == null) {
					stmt.bindNull(12);
				} else {
					stmt.bindString(12, entity.ossObjectKey);
				}

				if (entity.resultMessage == null) {
					stmt.bindNull(13);
				} else {
					stmt.bindString(13, entity.resultMessage);
				}

				// This column is nullable, so null stays NULL here and reads give back null, not
				// 0.
				if (entity.deleteAfterSuccess == null) {
					stmt.bindNull(14);
				} else {
					stmt.bindLong(14, entity.deleteAfterSuccess.intValue());
				}
			}
		};
		// Deletes by primary key only: just id is bound, so the record's other fields are ignored,
		// and a record whose id matches no row deletes nothing.
		this.deleteAdapter = new EntityDeletionOrUpdateAdapter<JobRecord>(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM `JobRecord` WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, JobRecord entity) {
				stmt.bindLong(1, entity.id);
			}
		};
		// Mirrors the insert binding for parameters 1 to 14. A new column must be added to both
		// SQL texts, both bind methods and both cursor readers.
		this.updateAdapter = new EntityDeletionOrUpdateAdapter<JobRecord>(database) {
			@Override
			public String createQuery() {
				// The SET list binds parameters 1 to 14 in the same order as the insert, and the
				// WHERE key is parameter 15. If no row has that id, nothing is changed.
				return "UPDATE OR ABORT `JobRecord` SET `id` = ?,`state` = ?,`app_id` = ?,`user_id` = ?,`job_object_key` = ?,`zip_enabled` = ?,`request_timeout` = ?,`request_max_error_retry` = ?,`create_time` = ?,`upload_time` = ?,`result_code` = ?,`oss_object_key` = ?,`result_message` = ?,`delete_after_success` = ? WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, JobRecord entity) {
				stmt.bindLong(1, entity.id);
				stmt.bindLong(2, entity.state);
				if (entity.appId == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, entity.appId);
				}

				if (entity.userId == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, entity.userId);
				}

				if (entity.objectKey == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, entity.objectKey);
				}

				stmt.bindLong(6, entity.zipEnabled ? 1 : 0);
				stmt.bindLong(7, entity.requestTimeout);
				stmt.bindLong(8, entity.maxErrorRetry);
				Long _tmp = DateConverter.dateToTimestamp(entity.createTime);
				if (_tmp == null) {
					stmt.bindNull(9);
				} else {
					stmt.bindLong(9, _tmp.longValue());
				}

				_tmp = DateConverter.dateToTimestamp(entity.uploadTime);
				if (_tmp == null) {
					stmt.bindNull(10);
				} else {
					stmt.bindLong(10, _tmp.longValue());
				}

				stmt.bindLong(11, entity.resultCode);
				if (entity.ossObjectKey == null) {
					stmt.bindNull(12);
				} else {
					stmt.bindString(12, entity.ossObjectKey);
				}

				if (entity.resultMessage == null) {
					stmt.bindNull(13);
				} else {
					stmt.bindString(13, entity.resultMessage);
				}

				if (entity.deleteAfterSuccess == null) {
					stmt.bindNull(14);
				} else {
					stmt.bindLong(14, entity.deleteAfterSuccess.intValue());
				}

				// Parameter 15 is the WHERE key. It is bound to the same id as parameter 1, so the
				// row keeps its id.
				stmt.bindLong(15, entity.id);
			}
		};
		// Clears the whole table. The statement takes no parameters, so nothing needs binding
		// before it runs.
		this.deleteAllStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM JobRecord";
			}
		};
	}

	@Override
	public long insert(JobRecord jobRecord) {
		// endTransaction in finally rolls the insert back if setTransactionSuccessful was not
		// reached.
		this.database.beginTransaction();

		long id;
		try {
			// The new rowid is returned, or -1 if the insert failed. Callers treat anything not
			// above 0 as failure.
			id = this.insertAdapter.insertAndReturnId(jobRecord);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}

		return id;
	}

	/**
	 * With UPDATE OR ABORT, a constraint violation throws. The exception leaves through finally
	 * without reaching setTransactionSuccessful, so endTransaction rolls the change back and the
	 * exception reaches the caller.
	 */
	@Override
	public void update(JobRecord jobRecord) {
		this.database.beginTransaction();

		try {
			this.updateAdapter.handle(jobRecord);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}

	}

	/**
	 * Runs the keyed DELETE in its own transaction, which commits only if handle returns normally.
	 */
	@Override
	public void delete(JobRecord jobRecord) {
		this.database.beginTransaction();

		try {
			this.deleteAdapter.handle(jobRecord);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}

	}

	/**
	 * Returns the row with the given id mapped into a new JobRecord, or null when no row has that
	 * id.
	 */
	@Override
	public JobRecord findById(long id) {
		// The pooled query must be released in finally, after the cursor is closed.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM JobRecord WHERE id = ?", 1);
		_statement.bindLong(1, id);
		// This method owns the returned cursor, and the finally block below closes it on every
		// path.
		Cursor _cursor = this.database.query(_statement);

		JobRecord record;
		try {
			// Column indexes are resolved once by name, and a missing column throws before any row
			// is read.
			int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
			int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("app_id");
			int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
			int _cursorIndexOfObjectKey = _cursor.getColumnIndexOrThrow("job_object_key");
			int _cursorIndexOfZipEnabled = _cursor.getColumnIndexOrThrow("zip_enabled");
			int _cursorIndexOfRequestTimeout = _cursor.getColumnIndexOrThrow("request_timeout");
			int _cursorIndexOfMaxErrorRetry = _cursor.getColumnIndexOrThrow("request_max_error_retry");
			int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
			int _cursorIndexOfUploadTime = _cursor.getColumnIndexOrThrow("upload_time");
			int _cursorIndexOfResultCode = _cursor.getColumnIndexOrThrow("result_code");
			int _cursorIndexOfOssObjectKey = _cursor.getColumnIndexOrThrow("oss_object_key");
			int _cursorIndexOfResultMessage = _cursor.getColumnIndexOrThrow("result_message");
			int _cursorIndexOfDeleteAfterSuccess = _cursor.getColumnIndexOrThrow("delete_after_success");
			// Only the first row is read. An empty result returns null.
			if (_cursor.moveToFirst()) {
				JobRecord _result = new JobRecord();
				_result.id = _cursor.getLong(_cursorIndexOfId);
				_result.state = _cursor.getInt(_cursorIndexOfState);
				_result.appId = _cursor.getString(_cursorIndexOfAppId);
				_result.userId = _cursor.getString(_cursorIndexOfUserId);
				_result.objectKey = _cursor.getString(_cursorIndexOfObjectKey);
				_result.zipEnabled = _cursor.getInt(_cursorIndexOfZipEnabled) != 0;
				_result.requestTimeout = _cursor.getInt(_cursorIndexOfRequestTimeout);
				_result.maxErrorRetry = _cursor.getInt(_cursorIndexOfMaxErrorRetry);
				// isNull is checked before getLong because getLong on a NULL column returns 0,
				// which would become a Date at epoch millisecond 0 instead of null.
				_result.createTime = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfCreateTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreateTime)));
				_result.uploadTime = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfUploadTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUploadTime)));
				_result.resultCode = _cursor.getInt(_cursorIndexOfResultCode);
				_result.ossObjectKey = _cursor.getString(_cursorIndexOfOssObjectKey);
				_result.resultMessage = _cursor.getString(_cursorIndexOfResultMessage);
				// A NULL column stays null instead of becoming 0 through getInt.
				if (_cursor.isNull(_cursorIndexOfDeleteAfterSuccess)) {
					_result.deleteAfterSuccess = null;
				} else {
					_result.deleteAfterSuccess = _cursor.getInt(_cursorIndexOfDeleteAfterSuccess);
				}

				record = _result;
			} else {
				record = null;
			}
		} finally {
			// The cursor is closed and the statement released even when mapping throws.
			_cursor.close();
			_statement.release();
		}

		return record;
	}

	/**
	 * Returns every job for one app and user in the given state. The query has no ORDER BY, so
	 * callers get rows in whatever order SQLite yields.
	 */
	@Override
	public List<JobRecord> queryJobs(String appId, String userId, int state) {
		// SQL "= NULL" never matches, so a null appId or userId returns an empty list, never rows
		// with NULL columns.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM JobRecord WHERE app_id = ? AND user_id = ? AND state = ?", 3);
		if (appId == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, appId);
		}

		if (userId == null) {
			_statement.bindNull(2);
		} else {
			_statement.bindString(2, userId);
		}

		_statement.bindLong(3, state);
		Cursor _cursor = this.database.query(_statement);

		List<JobRecord> jobs;
		try {
			int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
			int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("app_id");
			int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
			int _cursorIndexOfObjectKey = _cursor.getColumnIndexOrThrow("job_object_key");
			int _cursorIndexOfZipEnabled = _cursor.getColumnIndexOrThrow("zip_enabled");
			int _cursorIndexOfRequestTimeout = _cursor.getColumnIndexOrThrow("request_timeout");
			int _cursorIndexOfMaxErrorRetry = _cursor.getColumnIndexOrThrow("request_max_error_retry");
			int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
			int _cursorIndexOfUploadTime = _cursor.getColumnIndexOrThrow("upload_time");
			int _cursorIndexOfResultCode = _cursor.getColumnIndexOrThrow("result_code");
			int _cursorIndexOfOssObjectKey = _cursor.getColumnIndexOrThrow("oss_object_key");
			int _cursorIndexOfResultMessage = _cursor.getColumnIndexOrThrow("result_message");
			int _cursorIndexOfDeleteAfterSuccess = _cursor.getColumnIndexOrThrow("delete_after_success");
			// The list is presized to the row count. An empty result gives an empty list, not
			// null.
			List<JobRecord> _result = new ArrayList<>(_cursor.getCount());

			// A fresh cursor starts before the first row, so the first moveToNext lands on row 0
			// and the loop stops after the last row.
			while (_cursor.moveToNext()) {
				JobRecord _item = new JobRecord();
				_item.id = _cursor.getLong(_cursorIndexOfId);
				_item.state = _cursor.getInt(_cursorIndexOfState);
				_item.appId = _cursor.getString(_cursorIndexOfAppId);
				_item.userId = _cursor.getString(_cursorIndexOfUserId);
				_item.objectKey = _cursor.getString(_cursorIndexOfObjectKey);
				_item.zipEnabled = _cursor.getInt(_cursorIndexOfZipEnabled) != 0;
				_item.requestTimeout = _cursor.getInt(_cursorIndexOfRequestTimeout);
				_item.maxErrorRetry = _cursor.getInt(_cursorIndexOfMaxErrorRetry);
				_item.createTime = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfCreateTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreateTime)));
				_item.uploadTime = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfUploadTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUploadTime)));
				_item.resultCode = _cursor.getInt(_cursorIndexOfResultCode);
				_item.ossObjectKey = _cursor.getString(_cursorIndexOfOssObjectKey);
				_item.resultMessage = _cursor.getString(_cursorIndexOfResultMessage);
				if (_cursor.isNull(_cursorIndexOfDeleteAfterSuccess)) {
					_item.deleteAfterSuccess = null;
				} else {
					_item.deleteAfterSuccess = _cursor.getInt(_cursorIndexOfDeleteAfterSuccess);
				}

				_result.add(_item);
			}

			jobs = _result;
		} finally {
			_cursor.close();
			// Released only after close, matching findById, so the pooled query is not reused
			// while its cursor is still open.
			_statement.release();
		}

		return jobs;
	}
}
