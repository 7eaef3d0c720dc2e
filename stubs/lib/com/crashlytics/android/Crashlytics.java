package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics, written from the app's calls: no backend; the user details are kept
 * and logged.
 */
public class Crashlytics extends Kit<Void> {

    private static String userIdentifier;
    private static String userName;
    private static String userEmail;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.i("Crashlytics", "user identifier: " + identifier);
    }

    public static void setUserName(String name) {
        userName = name;
        Log.i("Crashlytics", "user name: " + name);
    }

    public static void setUserEmail(String email) {
        userEmail = email;
        Log.i("Crashlytics", "user email: " + email);
    }
}
