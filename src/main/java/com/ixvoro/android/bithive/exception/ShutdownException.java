package com.ixvoro.android.bithive.exception;

/**
 * BitHive was shut down before the upload ran.
 */
public class ShutdownException extends RuntimeException {
}
