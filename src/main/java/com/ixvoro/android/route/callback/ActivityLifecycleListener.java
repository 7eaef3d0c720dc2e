/*
 * Keeps ActivityStack in step with the activities that currently exist. It takes effect only once
 * registered through Application.registerActivityLifecycleCallbacks; after that, every created
 * activity is pushed and every destroyed one removed. The other lifecycle events leave the stack
 * unchanged.
 */
package com.ixvoro.android.route.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixvoro.android.route.ActivityStack;

/**
 * 维护 ActivityStack：创建时入栈，销毁时移除
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // An activity recreated by a configuration change is removed here, and its new instance is
        // pushed again in onActivityCreated.
        ActivityStack.getInstance().remove(activity);
    }
}
