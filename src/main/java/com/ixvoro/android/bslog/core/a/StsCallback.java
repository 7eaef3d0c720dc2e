/*
 * Reports a credential request's result: new STS credentials or a failure message.
 */
package com.ixvoro.android.bslog.core.a;

import com.ixvoro.android.bslog.core.model.StsCredentials;

public interface StsCallback  {
    public void onSuccess(StsCredentials credentials);
    public void onFailure(String msg);
}
