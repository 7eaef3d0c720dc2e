/*
 * Static helpers built around a lazily created singleton that owns a background thread pool and a
 * main-thread Handler; the public static methods reach both through getInstance. Logging is gated
 * by a static debug flag and labels each line with the calling frame found on the current stack.
 * The permission helpers check permissions, request any that are missing on the given Activity,
 * and allGranted reads the results that come back. The toast and phone-number checks stand alone.
 */
package com.ixvoro.android.number;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AppHelper {
    private AppHelper() {
    }

    private static volatile AppHelper instance;

    /**
     * Double-checked lazy creation. The volatile field lets the unlocked first read see a fully
     * built instance. The second null check under the lock stops two threads that both saw null
     * from each creating an instance.
     */
    private static AppHelper getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (AppHelper.class) {
                if (instance == null) {
                    instance = new AppHelper();
                }
            }
            return instance;
        }
    }

    /**
     * Keeps two core threads. A SynchronousQueue buffers nothing, so each task goes straight to an
     * idle thread or starts a new one. Threads beyond the core two exit after 60 idle seconds, and
     * the counter names them "Executor #1", "Executor #2" and so on.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(
            2, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new ThreadFactory() {
                private final AtomicInteger threadNumber = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "Executor " + "#" + threadNumber.getAndIncrement());
                }
            },
            // 任务过多时由调用者线程自己执行
            new ThreadPoolExecutor.CallerRunsPolicy());

    private void executeInBackground(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * 放到主线程执行，空Runnable会被直接忽略
     */
    private void dispatchToMainThread(Runnable runnable) {
        if (runnable != null) {
            // On the main thread the runnable runs before this returns; from any other thread it
            // is queued and runs later, so callers cannot assume it has already run.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                runnable.run();
            } else {
                getMainHandler().post(runnable);
            }
        }
    }

    private volatile Handler mainHandler;
    private final Object handlerLock = new Object();

    /**
     * Uses the same double-checked pattern as getInstance and binds to the main Looper, so
     * anything posted runs on the UI thread.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (handlerLock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    /**
     * Helper method for running on UI thread
     */
    public static void runOnMainThread(Runnable runnable) {
        getInstance().dispatchToMainThread(runnable);
    }

    /**
     * Helper method for running on background thread
     */
    public static void runInBackground(Runnable runnable) {
        getInstance().executeInBackground(runnable);
    }

    /**
     * Read by logWithTrace; while false, only calls that carry a Throwable produce output.
     */
    private static boolean debugEnabled = false;

    /**
     * Whether to enable log
     *
     * @param debugEnabled 启用
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        AppHelper.debugEnabled = debugEnabled;
    }

    /**
     * info日志
     *
     * @param args 参数列表
     */
    public static void log(Object... args) {
        logWithTrace(null, args);
    }

    /**
     * debug || error 才打印上下文
     *
     * @param e    error
     * @param args 参数列表
     */
    public static void logWithTrace(Throwable e, Object... args) {
        // A call with a Throwable is logged even when debug output is off.
        if (!debugEnabled && e == null) {
            return;
        }
        String msg = "";
        if (args.length > 0) {
            msg = Arrays.toString(args);
        }
        if (e != null) {
            msg = msg + "\n" + Log.getStackTraceString(e);
        }
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        for (StackTraceElement trace : traces) {
            if (trace.isNativeMethod()
                    || trace.getClassName().equals(Thread.class.getName())
                    || trace.getClassName().equals(AppHelper.class.getName())) {
                continue;
            }
            if (TextUtils.isEmpty(msg)) {
                msg = " ";
            }
            String str = String.format(Locale.CHINA, "%s.%s(%s:%s) %s",
                    trace.getClassName().substring(trace.getClassName().lastIndexOf(".") + 1),
                    trace.getMethodName(),
                    trace.getFileName(),
                    trace.getLineNumber(),
                    msg);
            // Without a Throwable the line goes out at info level and with one at error level,
            // both under the same tag.
            if (e == null) {
                Log.i("CameraLog", str);
            } else {
                Log.e("CameraLog", str);
            }
            break;
        }
    }

    /**
     * 检查权限 权限没有request
     *
     * @param from        from哪个Activity
     * @param requestCode request_code
     * @param permissions 权限列表
     * @return granted?
     */
    public static boolean checkPermissions(final Activity from,
                                           final int requestCode,
                                           final String... permissions) {
        // Collects every permission that is not yet granted. If a check throws, that permission
        // counts as denied on Android M and above and as granted on older versions.
        List<String> denied = new ArrayList<>();
        boolean shouldRationale = false;
        for (String perm : permissions) {
            boolean isDenied;
            try {
                isDenied = android.support.v4.content.ContextCompat.checkSelfPermission(from, perm) != PackageManager.PERMISSION_GRANTED;
                if (isDenied) {
                    denied.add(perm);
                }
            } catch (Exception e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    denied.add(perm);
                    isDenied = true;
                } else {
                    isDenied = false;
                }
            }
            // The rationale query runs on denied permissions until one returns false;
            // shouldRationale then becomes true and selects the dialog path. A query that throws
            // leaves the flag unchanged, and the next denied permission is tried.
            if (isDenied && !shouldRationale) {
                try {
                    shouldRationale = !ActivityCompat.shouldShowRequestPermissionRationale(from, perm);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        final String[] deniedPermissions = denied.toArray(new String[denied.size()]);
        boolean allGranted = false;
        // Returns true only when nothing is denied. Otherwise the request starts, directly or from
        // the dialog, and false returns at once; the outcome arrives later in the Activity's
        // permission-result callback under requestCode.
        if (deniedPermissions.length > 0) {
            // A non-cancelable dialog asks first, and permissions are requested only from its
            // positive button; the negative button just closes it.
            if (shouldRationale) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(from);
                alertDialogBuilder.setMessage("该操作需要获取权限,请在设置管理中配置权限")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(from, deniedPermissions, requestCode);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                ActivityCompat.requestPermissions(from, deniedPermissions, requestCode);
            }
        } else {
            allGranted = true;
        }
        return allGranted;
    }

    /**
     * Check if all permission granted
     *
     * @param results 授权结果
     * @return granted?
     */
    public static boolean allGranted(int... results) {
        // An empty array yields false, so a request that returned no results is not mistaken for
        // success.
        if (results.length == 0) {
            return false;
        }
        for (int rst : results) {
            if (rst != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查相机权限 权限没有request
     *
     * @param activity    Activity
     * @param requestCode requestCode
     * @return granted?
     */
    public static boolean checkCameraPermission(Activity activity, int requestCode) {
        return checkPermissions(activity, requestCode, Manifest.permission.CAMERA);
    }

    /**
     * apk short Toast
     *
     * @param context context
     * @param msg     msg
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 手机号是否合法
     *
     * @param number number
     * @return yes?
     */
    public static boolean isPhoneNumber(String number) {
        if (!TextUtils.isEmpty(number)) {
            // String.matches needs the whole string to fit one alternative: "13812345678" (1 plus
            // ten digits), "1381234****" (1, two digits, four digits, four asterisks) or
            // "138****5678" (1, two digits, four asterisks, four digits).
            String regex = "(^1\\d{10})|(^1\\d{2}\\d{4}[*]{4})|(^1\\d{2}[*]{4}\\d{4})$";
            return number.matches(regex);
        }
        return false;
    }
}
