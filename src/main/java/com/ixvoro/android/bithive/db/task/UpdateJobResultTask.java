/*
 * Writes an upload outcome back to an existing job record. It loads the record by id, sets the
 * state and upload time, records the result when one is given, then saves the record.
 */
package com.ixvoro.android.bithive.db.task;

import com.ixvoro.android.bithive.db.BitHiveDatabase;
import com.ixvoro.android.bithive.db.JobRecord;
import com.ixvoro.android.bithive.db.JobRecordDao;
import com.ixvoro.android.bithive.upload.UploadResult;

import java.util.Date;

/**
 * 更新任务结果
 */
public class UpdateJobResultTask extends DatabaseTask {

    private final long jobId;
    private final int state;
    private final Date uploadTime;
    private final UploadResult result;

    public UpdateJobResultTask(BitHiveDatabase database, long jobId, int state, Date uploadTime, UploadResult result) {
        super(database);
        this.jobId = jobId;
        this.state = state;
        this.uploadTime = uploadTime;
        this.result = result;
    }

    @Override
    public Object call() throws Exception {
        JobRecordDao jobRecordDao = database.jobRecordDao();
        JobRecord job = jobRecordDao.findById(jobId);
        // An unknown id means nothing is written, and call returns null either way.
        if (job != null) {
            job.state = state;
            job.uploadTime = uploadTime;
            // A null result leaves the earlier code and key untouched. On success, code 200 and
            // the result URL are stored. On failure, code -1 and the error message go into the
            // same field.
            if (result != null) {
                if (result.isSuccess()) {
                    job.resultCode = 200;
                    job.ossObjectKey = result.getResultUrl();
                } else {
                    job.resultCode = -1;
                    job.ossObjectKey = result.getErrorMessage();
                }
            }
            jobRecordDao.update(job);
        }
        return null;
    }

}
