/*
 * Callback pair that reports whether a Postcard's path resolved to a route.
 */
package com.ixvoro.android.route.callback;

import com.ixvoro.android.route.Postcard;

/**
 * 路由查找结果回调
 */
public interface NavigationCallback {

    void onRouteFound(Postcard postcard);

    void onRouteNotFound(Postcard postcard);
}
