package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' LoginEvent, written from the app's calls: the login method and outcome.
 */
public class LoginEvent {

    /**
     * Plain fields here; Answers' LoginEvent extends PredefinedEvent and can also take custom
     * attributes.
     */
    private String method;
    private boolean success;

    public LoginEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "LoginEvent{method=" + method + ", success=" + success + "}";
    }
}
