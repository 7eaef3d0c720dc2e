/*
 * Inserts job records and returns the row id, finds them by id, lists them by app, user and state,
 * and updates or deletes them.
 */
package com.ixvoro.android.bithive.db;

import java.util.List;

public interface JobRecordDao {

    long insert(JobRecord jobRecord);

    JobRecord findById(long recordId);

    List<JobRecord> queryJobs(String appId, String userId, int state);

    void update(JobRecord jobRecord);

    void delete(JobRecord jobRecord);
}
