/*
 * Holds the router's state: init stores the application context, initializes RouteFinder and
 * registers an activity lifecycle listener, and getInstance refuses to work until that has run.
 * build turns a path into a Postcard whose group is taken from the first path segment. navigate
 * looks the postcard up through RouteFinder, reports the outcome to an optional callback, then
 * starts, replaces or rolls back activities on the main thread using the list kept by
 * ActivityStack.
 */
package com.ixvoro.android.route;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvoro.android.route.callback.ActivityLifecycleListener;
import com.ixvoro.android.route.callback.NavigationCallback;
import com.ixvoro.android.route.finder.RouteFinder;
import com.ixvoro.android.route.logger.RouteLogger;
import com.ixvoro.android.route.impl.DefaultRouteLogger;
import com.ixvoro.android.route.enums.NaviType;
import com.ixvoro.android.route.exception.HandlerException;
import com.ixvoro.android.route.exception.InitException;
import com.ixvoro.android.route.exception.NoRouteFoundException;

import java.util.LinkedList;

/**
 * 核心类，管理并维护整个路由实例
 */
final class RouteCore {
    /**
     * Set by init and checked by getInstance; BestRoute copies init's return value into its own
     * flag.
     */
    private volatile static boolean initialized = false;
    private volatile static boolean debugEnabled = false;
    static RouteLogger logger = new DefaultRouteLogger("BestRoute::");
    private volatile static RouteCore instance = null;
    /**
     * Used when a caller passes no context, and for the not-found toast.
     */
    private static Context appContext;

    private RouteCore() {
    }

    protected synchronized static boolean init(Application app) {
        RouteCore.appContext = app;
        RouteFinder.init(RouteCore.appContext);
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        logger.info("BestRoute::", "BestRoute init success!");
        initialized = true;
        return true;
    }

    /**
     * Throws until init has run.
     */
    protected static RouteCore getInstance() {
        // Throws InitException before init, so every build or navigate call that goes through here
        // needs init to have run first.
        if (!initialized) {
            throw new InitException("BestRouteCore::Init::Invoke init(context) first!");
        } else {
            if (instance == null) {
                synchronized (RouteCore.class) {
                    if (instance == null) {
                        instance = new RouteCore();
                    }
                }
            }
            return instance;
        }
    }

    static boolean isDebugEnabled() {
        return debugEnabled;
    }

    protected Postcard build(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new HandlerException("BestRoute::Parameter is invalid!");
        } else {
            // For "/user/profile" the group is "user"; when no group can be extracted it is null,
            // and the two-argument build throws.
            return build(path, extractDefaultGroup(path));
        }
    }

    protected Postcard build(String path, String group) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(group)) {
            return new Postcard(path, group);
        } else {
            throw new HandlerException("BestRoute::Parameter is invalid!");
        }
    }

    /**
     * Extract the default group from path.
     */
    private String extractDefaultGroup(String path) {
        // The group is the text between the leading slash and the next one. A path without a
        // leading slash throws at once. "/user" has no second slash, so indexOf returns -1,
        // substring throws, and the warning is logged and null returned.
        if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
            String defaultGroup;

            try {
                defaultGroup = path.substring(1, path.indexOf("/", 1));
                if (TextUtils.isEmpty(defaultGroup)) {
                    throw new HandlerException("BestRoute::Extract the default group failed! There's nothing between 2 '/'!");
                } else {
                    return defaultGroup;
                }
            } catch (Exception e) {
                logger.warning("BestRoute::", "Failed to extract default group! " + e.getMessage());
                return null;
            }
        } else {
            throw new HandlerException("BestRoute::Extract the default group failed, the path must be start with '/' and contain more than 2 '/'!");
        }
    }

    /**
     * When the lookup throws NoRouteFoundException, onRouteNotFound is called and nothing starts;
     * otherwise onRouteFound runs before any activity starts. The result is null either way.
     */
    protected Object navigate(Context context, NaviType type, Postcard postcard, int requestCode, NavigationCallback callback) {
        try {
            RouteFinder.find(postcard);
        } catch (NoRouteFoundException e) {
            logger.warning("BestRoute::", e.getMessage());
            if (debugEnabled) {
                Toast.makeText(appContext, "There's no route matched!\n Path = [" + postcard.getPath() + "]\n Group = [" + postcard.getGroup() + "]", Toast.LENGTH_LONG).show();
            }

            if (null != callback) {
                callback.onRouteNotFound(postcard);
            }

            return null;
        }

        if (null != callback) {
            callback.onRouteFound(postcard);
        }

        return this.performNavigation(context, type, postcard, requestCode);
    }

    /**
     * 处理跳转
     *
     */
    private Object performNavigation(Context context, NaviType type, final Postcard postcard, int requestCode) {
        // 未传入上下文时使用application context
        final Context ctx;
        // The application context is not an Activity, so without explicit flags a null context
        // takes the NEW_TASK branch below.
        if (context == null) {
            ctx = appContext;
        } else {
            ctx = context;
        }

        // Only the ACTIVITY type acts; any other type skips the switch and returns null.
        switch (postcard.getType()) {
            case ACTIVITY:
                final Intent intent = new Intent(ctx, postcard.getDestination());
                intent.putExtras(postcard.getExtras());

                // Set flags.
                int flags = postcard.getFlags();
                // -1 is the Postcard default and means no flags were set. Explicit flags replace
                // the intent's flags; otherwise a non-Activity context needs
                // FLAG_ACTIVITY_NEW_TASK to start an activity.
                if (-1 != flags) {
                    intent.setFlags(flags);
                } else if (!(ctx instanceof Activity)) {    // Non activity, need new task flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // Navigation in main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    // Always posted, even from the main thread, so the activity starts after
                    // navigate returns and the ActivityStack list is read at that later moment.
                    @Override
                    public void run() {
                        // A positive requestCode calls startActivityForResult on ctx and skips the
                        // stack handling and the transition override.
                        if (requestCode > 0) {  // Need start for result
                            ((Activity) ctx).startActivityForResult(intent, requestCode);
                        } else {
                            //查看activity栈中的activity数目，如果大于0，执行接下来的操作，否则以新任务启动，回退则只提示
                            LinkedList<Activity> list = ActivityStack.getInstance().getActivities();
                            // With activities on the stack, navigation starts from them. Otherwise
                            // ctx starts the target in a new task, except for a rollback, which
                            // has nothing to roll back to.
                            if (null != list && list.size() > 0) {
                                //rollback可能回退多个activity
                                if (type == NaviType.ROLLBACK) {
                                    // Rollback keeps the oldest activity of the destination class,
                                    // finishes everything above it newest first, and starts
                                    // nothing. With the stack A, B, C, D and a rollback to B, D
                                    // and C finish and B stays.
                                    Activity activity = ActivityStack.getInstance().findActivity(postcard.getDestination());
                                    if (null != activity) {
                                        //检查activity栈中的顺序，倒序处理
                                        for (int i = list.size() - 1; i >= 0; i--) {
                                            Activity act = list.get(i);
                                            if (act.equals(activity)) {
                                                break;
                                            }
                                            act.finish();
                                        }
                                    } else {
                                        Toast.makeText(ctx, "Can't roll back activity as it's not exist", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Open, replace and replace-all start from the newest
                                    // activity, and replace then finishes that same activity. The
                                    // transition override that follows applies only when ctx is an
                                    // Activity.
                                    Activity topActivity = list.getLast();
                                    intent.setClass(topActivity, postcard.getDestination());
                                    topActivity.startActivity(intent);
                                    if (type == NaviType.REPLACE) {
                                        topActivity.finish();
                                    } else if (type == NaviType.REPLACEALL) {
                                        //检查activity栈中的顺序，倒序处理
                                        for (int i = list.size() - 1; i >= 0; i--) {
                                            // Replace-all finishes every listed activity newest
                                            // first, after starting the target. With the stack A,
                                            // B and a target C, C starts from B, then B and A
                                            // finish.
                                            Activity act = list.get(i);
                                            act.finish();
                                        }
                                    }
                                }
                                // Hold compatible for Activity.
                                if ((0 != postcard.getEnterAnim() || 0 != postcard.getExitAnim()) && ctx instanceof Activity) {
                                    ((Activity) ctx).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
                                }
                            } else if (type == NaviType.ROLLBACK) {
                                // With no tracked activities a rollback has nothing to return to,
                                // so it only shows a toast.
                                Toast.makeText(ctx, "Can't roll back activity as it's not exist", Toast.LENGTH_LONG).show();
                            } else {
                                intent.setClass(ctx, postcard.getDestination());
                                // setFlags overwrites any flags set earlier, so a start from ctx
                                // with an empty stack carries only NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ctx.startActivity(intent);
                            }
                        }
                    }
                });

                break;
        }

        return null;
    }
}
