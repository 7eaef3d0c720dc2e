/*
 * Saves a new upload job to the database. It builds a job record from the UploadJob with the
 * current time and state 0, then inserts it. If the insert returns a positive id, that id is
 * written back into both the record and the job, and one file row is inserted per path. Otherwise
 * null is returned and no file rows are written.
 */
package com.ixvoro.android.bithive.db.task;

import com.ixvoro.android.bithive.db.BitHiveDatabase;
import com.ixvoro.android.bithive.db.FileTarget;
import com.ixvoro.android.bithive.db.JobRecord;
import com.ixvoro.android.bithive.upload.UploadJob;

import java.util.Date;
import java.util.List;

/**
 * 创建上传任务数据库
 */
public class CreateJobTask extends DatabaseTask {

    private UploadJob job;

    @Override
    public Object call() throws Exception {
        return execute();
    }

    public CreateJobTask(BitHiveDatabase database, UploadJob job) {
        super(database);
        this.job = job;
    }

    /**
     * @return 成功返回数据库记录，失败返回空。
     */
    public JobRecord execute() throws Exception {
        return createJob(database, job);
    }

    /**
     * 创建数据库记录，并写入主键
     *
     * @return 数据库记录，如果未创建成功返回空
     */
    private JobRecord createJob(BitHiveDatabase database, UploadJob job) {
        JobRecord record = new JobRecord();
        record.createTime = new Date();
        // State 0 is the value QueryJobsTask filters on when it reloads pending jobs.
        record.state = 0;
        record.appId = job.getAppId();
        record.userId = job.getUserId();
        record.objectKey =  job.getObjectKey();
        record.zipEnabled = job.isZipEnabled();
        record.requestTimeout = job.getRequestTimeout();
        record.maxErrorRetry = job.getMaxErrorRetry();
        // The boolean is stored as 1 or 0.
        record.deleteAfterSuccess = job.isDeleteAfterSuccess() ? 1 : 0;
        long recordId = database.jobRecordDao().insert(record);
        if (recordId > 0) {
            record.id = recordId;
            job.setId(recordId);
            // 创建文件记录
            List<String> filePaths = job.getFilePaths();
            // Each path gets its own row, so duplicate paths produce separate rows.
            for (String filePath : filePaths) {
                insertJobFile(database, record, filePath);
            }
        } else {
            record = null;
        }
        return record;
    }

    /**
     * Links the row to its job through record.id, so this must run after the job id is set.
     * Returns the row with its id, or null when the insert gives no positive id.
     */
    private FileTarget insertJobFile(BitHiveDatabase database, JobRecord record, String filePath) {
        FileTarget file = new FileTarget();
        file.id = 0;
        file.path = filePath;
        file.recordId = record.id;
        long fileId = database.fileTargetDao().insert(file);
        if (fileId > 0) {
            file.id = fileId;
        } else {
            file = null;
        }
        return file;
    }

}
