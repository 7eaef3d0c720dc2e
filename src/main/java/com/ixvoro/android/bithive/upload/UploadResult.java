/*
 * Outcome of one upload, created only through the two factories: success carries the result URL
 * with an empty error message, and failure carries the message with an empty URL.
 */
package com.ixvoro.android.bithive.upload;

public class UploadResult {

    public static UploadResult success(String url) {
        UploadResult result = new UploadResult();
        result.success = true;
        result.errorMessage = "";
        result.resultUrl = url;
        return result;
    }

    public static UploadResult failure(String errorMessage) {
        UploadResult result = new UploadResult();
        result.success = false;
        result.errorMessage = errorMessage;
        result.resultUrl = "";
        return result;
    }

    private boolean success;
    private String errorMessage;
    private String resultUrl;

    /**
     * Private so that every instance is created by one of the factories above.
     */
    private UploadResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getResultUrl() {
        return resultUrl;
    }

}
