/*
 * Sends named usage events to Crashlytics Answers through its singleton. Each public method builds
 * one event, attaches string or numeric attributes, and logs it only when isEnabled() allows. Some
 * methods use fixed event names for app start, logout and activity lifecycle, while others take a
 * caller-supplied title that becomes the event name.
 */
package com.ixvoro.android.twinkle.base.diagnostics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;

/**
 * crashlytics的统计上传类(上传到内置的Answers)
 */

public class AnalyticsTracker {
    // 是否启用统计
    private static boolean isEnabled() {
       // The gate returns true unconditionally, so every method below always reaches Answers;
       // changing this one body switches all tracking at once.
       return true;
    }

    // APP启动
    public static void logAppCreate(){
        if (isEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("AppCreate"));
        }
    }

    public static void logLogin(String method, boolean success){
        if (isEnabled()) {
            // Login uses the dedicated LoginEvent type instead of a custom event and carries the
            // method text and the success flag.
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod(method)
                    .putSuccess(success));
        }
    }

    public static void logLogout(){
        if (isEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("Logout"));
        }
    }

    public static void logActivityCreate(String activityName){
        if (isEnabled()) {
            // The three activity lifecycle events share the attribute key name, so one activity
            // can be followed across create, resume and destroy.
            Answers.getInstance().logCustom(new CustomEvent("ActivityCreate")
                    .putCustomAttribute("name", activityName));
        }
    }

    public static void logActivityResume(String activityName){
        if (isEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("ActivityResume")
                    .putCustomAttribute("name", activityName));
        }
    }

    public static void logActivityDestroy(String activityName){
        if (isEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("ActivityDestory")
                    .putCustomAttribute("name", activityName));
        }
    }

    public static void logButtonClick(String title, String btnName){
        if (isEnabled()) {
            // The caller's title becomes the event name and btnName is the only attribute, so each
            // distinct title shows up as a separate event.
            Answers.getInstance().logCustom(new CustomEvent(title)
                    .putCustomAttribute("btnName", btnName));
        }
    }

    public static void logCustomIntEvent(String title, String eventName, int eventValue) {
        if (isEnabled()) {
            // EventValue is stored as a number here, while logCustomEvent stores the same key as
            // text.
            Answers.getInstance().logCustom(new CustomEvent(title)
                    .putCustomAttribute("EventName", eventName)
                    .putCustomAttribute("EventValue", eventValue));
        }
    }

    public static void logCustomEvent(String title, String eventName, String eventValue) {
        if (isEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent(title)
                    .putCustomAttribute("EventName", eventName)
                    .putCustomAttribute("EventValue", eventValue));
        }
    }


    public static void logAppOpen(String action) {
        if (isEnabled()) {
            // The event name and attribute key are fixed, and the caller's action becomes the
            // attribute value.
            Answers.getInstance().logCustom(new CustomEvent("星火1.0用户")
                    .putCustomAttribute("打开应用",action));
        }
    }
}
