/*
 * Describes an upload and does not change once built: the files, the object key, the zip and
 * delete-after-success flags, and per-request timeout and retry limits. Callers assemble it with
 * Builder, which checks that each file exists and is a regular file, ignores duplicate paths, and
 * turns on zip when more than one file is added. UploadJob can also rebuild a request from stored
 * job data.
 */
package com.ixvoro.android.bithive.upload;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UploadRequest {

    private final String objectKey;
    private final boolean zipEnabled;
    private final List<String> filePaths;
    private final int requestTimeout;
    private final int maxErrorRetry;
    private final boolean deleteAfterSuccess;

    UploadRequest(Builder builder) {
        // Copies the builder's set into a new list, so later use of the builder does not change
        // this request; the list follows the set's iteration order.
        this.filePaths = new ArrayList<>(builder.filePaths);
        this.objectKey = builder.objectKey;
        this.zipEnabled = builder.zipEnabled;
        this.requestTimeout = builder.requestTimeout;
        this.maxErrorRetry = builder.maxErrorRetry;
        this.deleteAfterSuccess = builder.deleteAfterSuccess;
    }

    /**
     * Shares the job's path list rather than copying it.
     */
    UploadRequest(UploadJob job) {
        this.filePaths = job.getFilePaths();
        this.objectKey = job.getObjectKey();
        this.zipEnabled = job.isZipEnabled();
        this.requestTimeout = job.getRequestTimeout();
        this.maxErrorRetry = job.getMaxErrorRetry();
        this.deleteAfterSuccess = job.isDeleteAfterSuccess();
    }

    public String getObjectKey() {
        return objectKey;
    }

    public boolean isZipEnabled() {
        return zipEnabled;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    public boolean isDeleteAfterSuccess() {
        return deleteAfterSuccess;
    }

    public static final class Builder {

        /**
         * A set, so a path added twice counts once; ArraySet is used on API 23 and up, HashSet
         * below that.
         */
        Set<String> filePaths;
        String objectKey;
        boolean zipEnabled;
        int requestTimeout;
        int maxErrorRetry;
        boolean deleteAfterSuccess;

        public Builder() {
            // -1 means unset; UploadJob then uses the config values instead.
            requestTimeout = -1;
            maxErrorRetry = -1;
            zipEnabled = false;
            deleteAfterSuccess = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                filePaths = new ArraySet<>();
            } else {
                filePaths = new HashSet<>();
            }
        }

        public Builder addFile(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                throw new IllegalArgumentException("File path is empty.");
            }
            // Goes through File, so string and File inputs get the same checks.
            return addFile(new File(filePath));
        }

        public Builder addFile(File file) {
            if (file == null) {
                throw new NullPointerException("File is null.");
            }
            if (!file.exists()) {
                throw new IllegalArgumentException("File is not exists");
            }
            if (!file.isFile()) {
                throw new IllegalArgumentException("Target is not a file");
            }
            // Duplicates are judged by the path string that File returns, so a relative path and
            // an absolute path to one file count as two entries.
            filePaths.add(file.getPath());
            return this;
        }

        public Builder setObjectKey(String objectKey) {
            if (TextUtils.isEmpty(objectKey)) {
                throw new IllegalArgumentException("Object key is empty.");
            }
            this.objectKey = objectKey;
            return this;
        }

        public Builder setZipEnabled(boolean enabled) {
            this.zipEnabled = enabled;
            return this;
        }

        public UploadRequest build() {
            if (filePaths.isEmpty()) {
                throw new IllegalStateException("Upload targets is empty.");
            }
            // More than one file forces zip on. For example, two files with setZipEnabled(false)
            // still build with zip on, and the builder's own flag stays true for later builds.
            if (filePaths.size() > 1) {
                zipEnabled = true;
            }

            // Checked after the target check, so an empty builder reports missing targets first.
            if (TextUtils.isEmpty(objectKey)) {
                throw new IllegalStateException("Object key haven't set.");
            }

            return new UploadRequest(this);
        }
    }
}
