/*
 * Rebuilds saved upload jobs for the configured app and user whose state is 0. Each job record is
 * paired with the file rows stored under its id to form an UploadJob. call delegates to execute,
 * and an empty query yields an empty list.
 */
package com.ixvoro.android.bithive.db.task;

import com.ixvoro.android.bithive.BitHiveConfig;
import com.ixvoro.android.bithive.db.BitHiveDatabase;
import com.ixvoro.android.bithive.db.FileTargetDao;
import com.ixvoro.android.bithive.db.JobRecord;
import com.ixvoro.android.bithive.upload.UploadJob;

import java.util.ArrayList;
import java.util.List;

public class QueryJobsTask extends DatabaseTask {

    private BitHiveConfig config;

    @Override
    public Object call() throws Exception {
        return execute();
    }

    public QueryJobsTask(BitHiveDatabase database, BitHiveConfig config) {
        super(database);
        this.config = config;
    }

    public List<UploadJob> execute() throws Exception {
        return loadJobs(database, config);
    }

    private List<UploadJob> loadJobs(BitHiveDatabase database, BitHiveConfig config) {
        List<JobRecord> jobs = database.jobRecordDao().queryJobs(config.getAppId(), config.getUserId(), 0);
        List<UploadJob> result = new ArrayList<>();
        FileTargetDao fileDao = database.fileTargetDao();
        for (JobRecord job : jobs) {
            // This does one file lookup per job, so the number of queries grows with the number of
            // jobs.
            result.add(new UploadJob(job, fileDao.findByRecordId(job.id)));
        }
        return result;
    }

}
