/*
 * Route target kinds; RouteFinder only ever sets ACTIVITY.
 */
package com.ixvoro.android.route.enums;

/**
 * 路由目标类型
 */
public enum RouteType {
    ACTIVITY
}
