package com.ixvoro.android.route;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ixvoro.android.route.callback.NavigationCallback;
import com.ixvoro.android.route.model.BasePostcard;
import com.ixvoro.android.route.enums.NaviType;

/**
 * A simple postcard used in a route query.
 */
public final class Postcard extends BasePostcard {

    /**
     * Bundle数据
     */
    private Bundle extras;

    public Uri getUri() {
        return uri;
    }

    /**
     * Uri数据
     */
    private Uri uri;

    /**
     * Flag标志位
     */
    private int flags = -1;

    // Animation
    private int enterAnim;
    private int exitAnim;

    /**
     * A null bundle becomes an empty one, so extras is never null and the with* methods can always
     * put into it.
     */
    public Postcard(String path, String group, Bundle bundle) {
        setPath(path);
        setGroup(group);
        this.extras = bundle == null ? new Bundle() : bundle;
    }

    public Postcard() {
        this(null, null);
    }

    public Postcard(String path, String group) {
        this(path, group, null);
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    /**
     * -1 means unset, and performNavigation then picks the flags itself.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Each with* call writes into extras and returns this for chaining. A repeated key overwrites
     * the earlier value.
     */
    public Postcard withString(String key, String value) {
        this.extras.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        this.extras.putBoolean(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        this.extras.putInt(key, value);
        return this;
    }

    /**
     * Set normal transition anim.
     *
     * @param enterAnim Enter anim of next activity
     * @param exitAnim  Exit anim of current activity
     */
    public Postcard withTransition(int enterAnim, int exitAnim) {
        // 0 for both means no transition is overridden. It is applied only when navigation runs
        // with an Activity context and activities are on the stack.
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    @Override
    public String toString() {
        return "Postcard " + super.toString();
    }

    /**
     * Navigation to the route with path in postcard.
     */
    public void navigate() {
        navigate(null, null);
    }

    public void navigate(Context context) {
        navigate(context, null);
    }

    public void navigation() {
        navigate();
    }

    public void navigation(Activity context, int requestCode) {
        navigateForResult(context, requestCode);
    }

    public void go() {
        navigate();
    }

    public void start() {
        navigate();
    }

    public void startForResult(Activity context, int requestCode) {
        navigateForResult(context, requestCode);
    }

    public void navigateClearTask() {
        replaceAll();
    }

    /**
     * Navigation to the route with path in postcard.
     * A null context falls back to the application context.
     *
     * @param callback cb
     */
    public void navigate(Context context, NavigationCallback callback) {
        // Passes requestCode -1, so the target is never started for result.
        RouteCore.getInstance().navigate(context, NaviType.OPEN, this, -1, callback);
    }

    /**
     * Navigation to the route with path in postcard.
     * Use for start activity for result
     */
    public void navigateForResult(Activity context, int requestCode) {
        this.navigateForResult(context, requestCode, null);
    }

    /**
     * Navigation to the route with path in postcard.
     *
     * @param context     activity to start from
     * @param requestCode request code for the result
     * @param callback    navigation callback
     */
    public void navigateForResult(Activity context, int requestCode, NavigationCallback callback) {
        // Only a requestCode above 0 starts for result. A value of 0 or below behaves like
        // navigate().
        RouteCore.getInstance().navigate(context, NaviType.OPEN, this, requestCode, callback);
    }

    /**
     * Navigation to the route with path in postcard.
     * Use for roll back defined activity page
     */
    public void rollback() {
        this.rollback(null, null);
    }

    /**
     * Navigation to the route with path in postcard.
     * Use for roll back defined activity page
     */
    public void rollback(Context context, NavigationCallback callback) {
        // Returns to an existing instance of the target instead of starting a new one. A toast is
        // shown if none is on the stack.
        RouteCore.getInstance().navigate(context, NaviType.ROLLBACK, this, -1, callback);
    }

    /**
     * Navigation to the route with path in postcard.
     * Use for finish current activity and jump to the next
     */
    public void replace() {
        this.replace(null, null);
    }

    /**
     * Navigation to the route with path in postcard.
     * Only has context param
     */
    public void replace(Context context) {
        this.replace(context, null);
    }

    /**
     * Navigation to the route with path in postcard.
     * Use for finish current activity and jump to the next
     */
    public void replace(Context context, NavigationCallback callback) {
        // Starts the target from the top activity, then finishes that activity.
        RouteCore.getInstance().navigate(context, NaviType.REPLACE, this, -1, callback);
    }

    /**
     * Navigation to the route with path in postcard.
     * Use for finish all the activity
     */
    public void replaceAll() {
        this.replaceAll(null, null);
    }


    /**
     * Navigation to the route with path in postcard.
     * Use for finish all the activity
     */
    public void replaceAll(Context context, NavigationCallback callback) {
        // Starts the target, then finishes every activity on the stack.
        RouteCore.getInstance().navigate(context, NaviType.REPLACEALL, this, -1, callback);
    }

}
