/*
 * Builds a static map from simple activity class names to full class names, using the activities
 * the package declares, then resolves Postcard paths against that map. init must run before find;
 * until it does, every lookup throws NoRouteFoundException. Both methods synchronize on the class,
 * so they can be called from different threads.
 */
package com.ixvoro.android.route.finder;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.ixvoro.android.route.Postcard;
import com.ixvoro.android.route.enums.RouteType;
import com.ixvoro.android.route.exception.NoRouteFoundException;

import java.util.HashMap;
import java.util.Map;

/**
 * 从 manifest 中登记的 activity 查找路由："/group/ActivityName" 对应简单类名为 ActivityName 的 activity
 */
public final class RouteFinder {
    private static final Map<String, String> routes = new HashMap<>();

    private RouteFinder() {
    }

    public static synchronized void init(Context context) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo info : activities) {
                    // Two activities with the same simple name in different packages share one
                    // key, and the one listed later wins. Example: com.x.ui.LoginActivity is
                    // stored under LoginActivity.
                    routes.put(info.name.substring(info.name.lastIndexOf('.') + 1), info.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, the map is left unchanged, and find then fails for
            // any name it doesn't already hold.
            e.printStackTrace();
        }
    }

    public static synchronized void find(Postcard postcard) {
        String path = postcard.getPath();
        // Only the last path segment counts and the group is ignored, so /main/LoginActivity and
        // /other/LoginActivity resolve alike. A path with no slash is used whole.
        String className = routes.get(path.substring(path.lastIndexOf('/') + 1));
        if (className == null) {
            throw new NoRouteFoundException("No route found for path [" + path + "]");
        }
        try {
            // On success the postcard itself is updated with its destination and type; nothing is
            // returned.
            postcard.setDestination(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new NoRouteFoundException("No class [" + className + "] for path [" + path + "]");
        }
        postcard.setType(RouteType.ACTIVITY);
    }
}
