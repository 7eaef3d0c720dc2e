package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics, written from the app's calls: no backend; the user details are logged.
 */
public class Crashlytics extends Kit<Void> {

    public static void setUserIdentifier(String identifier) {
        Log.i("Crashlytics", "user identifier: " + identifier);
    }

    public static void setUserName(String name) {
        Log.i("Crashlytics", "user name: " + name);
    }

    public static void setUserEmail(String email) {
        Log.i("Crashlytics", "user email: " + email);
    }
}
