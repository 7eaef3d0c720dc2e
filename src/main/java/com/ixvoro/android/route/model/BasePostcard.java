/*
 * Mutable route description: the caller sets path and group, and RouteFinder.find fills in
 * destination and type on the same object. No field is validated, so any of them may be null until
 * set.
 */
package com.ixvoro.android.route.model;

import com.ixvoro.android.route.enums.RouteType;

/**
 * 路由基本信息：路径、分组、目标类及类型
 */
public class BasePostcard {
    private String path;
    private String group;
    private Class<?> destination;
    private RouteType type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public void setDestination(Class<?> destination) {
        this.destination = destination;
    }

    public RouteType getType() {
        return type;
    }

    public void setType(RouteType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The destination prints through Class.toString, for example "class com.x.LoginActivity",
        // or as null before resolution.
        return "{path='" + path + "', group='" + group + "', destination=" + destination + ", type=" + type + "}";
    }
}
