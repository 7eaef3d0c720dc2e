/*
 * Inserts one file target, returning its new row id, and lists the targets of a record.
 */
package com.ixvoro.android.bithive.db;

import java.util.List;

public interface FileTargetDao {

    long insert(FileTarget fileTarget);

    List<FileTarget> findByRecordId(long recordId);
}
