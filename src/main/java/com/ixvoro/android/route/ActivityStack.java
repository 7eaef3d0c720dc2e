/*
 * Tracks activities in one static LinkedList, oldest first and newest last, behind a lazily
 * created singleton. push and remove keep the list current and log its size, and navigation code
 * reads it through getActivities and findActivity.
 */
package com.ixvoro.android.route;

import android.app.Activity;

import java.util.LinkedList;

/**
 * activity管理栈。
 */
public class ActivityStack {

    /**
     * 唯一实例
     */
    private static volatile ActivityStack instance = null;

    /**
     * 维护Activity 的list
     */
    private final static LinkedList<Activity> activities = new LinkedList<>();

    /**
     * 单例模式，获取实例
     */
    public static ActivityStack getInstance() {
        // Double-checked creation through a local copy, so the common path reads the volatile
        // field only once.
        ActivityStack stack = instance;
        if (stack == null) {
            synchronized (ActivityStack.class) {
                stack = instance;
                if (stack == null) {
                    stack = new ActivityStack();
                    instance = stack;
                }
            }
        }
        return stack;
    }

    /**
     * 构造器
     */
    private ActivityStack() {
    }

    /**
     * 入栈。
     */
    public synchronized void push(Activity activity) {
        activities.add(activity);
        BestRoute.logger.info("ActivityManager", "Add [Activity::" + activity.getLocalClassName() + "] into list...");
        BestRoute.logger.info("ActivityManager", "activity list size = " + getActivities().size());
    }

    /**
     * 移除。
     */
    public synchronized void remove(Activity activity) {
        activities.remove(activity);
        BestRoute.logger.info("ActivityManager", "Remove [Activity::" + activity.getLocalClassName() + "] out of list...");
        BestRoute.logger.info("ActivityManager", "activity list size = " + getActivities().size());
    }

    private boolean isEmpty() {
        return activities == null || activities.size() == 0;
    }

    /**
     * Compares the exact runtime class, so subclasses do not match; it returns the oldest match,
     * or null when there is none.
     */
    public synchronized Activity findActivity(Class clazz) {
        if (!isEmpty()) {
            for (Activity activity : activities) {
                if (activity.getClass().equals(clazz)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * 出栈 退出所有的Activity并不包含application
     */
    public void finishAll() {
        LinkedList<Activity> list = getActivities();
        // Finishes the entries from newest to oldest; this method does not remove them from the
        // list.
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity activity = list.get(i);
            activity.finish();
        }
    }

    /**
     * 得到整个Activity list 维护的所有activity.
     */
    public LinkedList<Activity> getActivities() {
        // Returns the shared list itself, not a copy, so callers see and can change the same
        // entries.
        return activities;
    }
}
