package com.ixvoro.android.bithive.exception;

/**
 * The STS server gave no usable token.
 */
public class StsServerException extends RuntimeException {
}
