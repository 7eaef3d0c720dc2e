/*
 * Obtains STS credentials and reports the outcome through the given StsCallback.
 */
package com.ixvoro.android.bslog.core.a;

public interface StsRequester {
    void request(StsCallback callback);
}
