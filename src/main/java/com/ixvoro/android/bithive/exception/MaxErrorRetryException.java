package com.ixvoro.android.bithive.exception;

/**
 * STS token still missing after the job's maximum number of retries.
 */
public class MaxErrorRetryException extends RuntimeException {
}
