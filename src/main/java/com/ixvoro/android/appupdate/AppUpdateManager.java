/*
 * Checks a server for a newer build of the running app, fetches it either as a full APK or as a
 * binary patch applied to the installed APK, verifies it, and offers installation through a
 * notification and a dialog. registerActivity is the entry point. Its first call fills the
 * context-derived fields through init and setupContext, then it holds the activity weakly and
 * queues a check on a single-thread executor. When the check succeeds and a verified APK already
 * exists, the dialogs are shown; otherwise a download runs first. The singleton's updateInfo
 * drives file names and MD5 checks, state tracks the phase, and listener callbacks are posted to
 * the main thread.
 */
package com.ixvoro.android.appupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.bsdiff.BsDiffJNI;
import com.ixvoro.android.bsdiff.Md5Utils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * AppUpdateManager
 * 单例类
 * 检查最新发布的应用
 * 服务器返回更新信息，下载最新安装包，检查apk文件MD5完整性，提示安装
 */
public class AppUpdateManager {
    /**
     * volatile is required by the double-checked locking in getInstance, so that another thread
     * never sees a partly constructed instance.
     */
    private volatile static AppUpdateManager instance = null;
    private String checkUrl = "http://www.auto-update-apk.com/check"; // 服务器Url
    /**
     * Both paths are appended to checkUrl with no separator, so a base URL passed to setCheckUrl
     * must supply its own trailing separator.
     */
    private String checkPath = "v1/ApkCheckUpdateService/ApkCheckUpdate";
    private String downloadPath = "v1/ApkCheckUpdateService/ApkDownloadUpdateFile";

    private String siteCode; // 站点代码
    private UpdateInfo updateInfo;// 服务器返回更新信息

    /**
     * Double-checked locking takes the lock only while instance is still null; later calls return
     * the cached object without synchronizing.
     */
    public static AppUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AppUpdateManager.class) {
                if (instance == null) {
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * registerActivity calls this only while context is null, so the first registered activity
     * supplies the context.
     */
    protected static void init(Context context) {
        AppUpdateManager.getInstance().setupContext(context);
    }

    // System
    private Context context;

    private Handler handler;

    /**
     * Keeps only the application context, so the singleton holds no Activity. Any exception skips
     * every remaining step: if getPackageInfo throws, apkPath, apkMd5 and handler stay unset.
     */
    private void setupContext(Context context) {
        try {
            this.context = context.getApplicationContext();
            this.deviceId = getDeviceId(this.context);
            this.packageName = this.context.getPackageName();
            this.versionCode = this.context.getPackageManager().getPackageInfo(packageName, 0).versionCode;

            ApplicationInfo applicationInfo = this.context.getApplicationInfo();
            // An icon value of 0 means the app has no icon resource, so a system drawable is used
            // for notifications instead.
            this.iconRes = applicationInfo.icon != 0 ? applicationInfo.icon : android.R.drawable.ic_popup_reminder;
            // labelRes is 0 when the label is not a string resource; the literal fallback name
            // then appears in notification titles.
            this.appName = applicationInfo.labelRes > 0 ? this.context.getString(applicationInfo.labelRes) : "Best";

            this.apkPath = applicationInfo.sourceDir;
            // The installed APK's MD5 is sent with both check and download requests, and apkPath
            // is also the base file for bspatch.
            this.apkMd5 = Md5Utils.md5Hex(apkPath);

            // Bound to the main looper so runOnMainThread can hand listener calls over from the
            // executor thread.
            this.handler = new Handler(this.context.getMainLooper());
        } catch (Exception e) {
            logWithException(e, "init exception ");
        }
    }

    private String appName; // 应用名称
    private int iconRes; // 应用图标
    private String packageName; // 上传检测包名
    private int versionCode; // 应用当前版本号

    private String apkPath; // 当前安装包路径
    private String apkMd5; // Apk文件MD5值

    private int deviceId;

    /**
     * Hashes ANDROID_ID with CRC32 and returns 0 when the id is missing, empty or the lookup
     * throws. Requests format the result with %08x, so a CRC of 0xDEADBEEF becomes the int
     * -559038737 but is still sent as "deadbeef".
     */
    private int getDeviceId(Context context) {
        int deviceId = 0;
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null && id.length() > 0) {
                byte[] idBytes = id.getBytes(Charset.defaultCharset());
                Checksum crc = new CRC32();
                crc.update(idBytes, 0, idBytes.length);
                // The cast keeps the low 32 bits of the unsigned CRC value held in the long.
                deviceId = (int) crc.getValue();
            }
        } catch (Exception e) {
            logWithException(e, "device id exception ");
        }
        return deviceId;
    }

    // Manager
    private int state = -1;// 当前状态

    // Callback
    private UpdateCallback listener;

    // Runnable
    final Runnable checkRunnable = new Runnable() {
        public void run() {
            checkUpdate();
        }
    };

    final Runnable downloadRunnable = new Runnable() {
        public void run() {
            downloadUpdate();
        }
    };

    /**
     * One worker thread serializes the check-and-download tasks queued by registerActivity, so two
     * of them never run at once.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Weak references let registered activities be collected. Entries are pruned on registration
     * and removed once a dialog is shown.
     */
    private ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    // Method
    AppUpdateManager() {

    }

    /**
     * 设置回调监听
     */
    public AppUpdateManager setListener(UpdateCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置检查更新url地址
     */
    public AppUpdateManager setCheckUrl(String url) {
        this.checkUrl = url;
        return this;
    }

    /**
     * 设置站点代码
     */
    public AppUpdateManager setSiteCode(String code) {
        siteCode = code;
        return this;
    }

    /**
     * Wraps a value in double quotes for the form fields, e.g. versionCode 12 becomes "12" with
     * quotes. A null value becomes an empty string with no quotes at all.
     */
    private String quote(Object val) {
        return val == null ? "" : new StringBuffer().append("\"").append(val).append("\"").toString();
    }

    private boolean logEnabled; // 是否开始日志

    private void log(Object... values) {
        logWithException(null, values);
    }

    /**
     * Does nothing unless logEnabled is set. It walks the current stack, skips native frames,
     * Thread frames and frames of this class, and uses the first remaining frame, the outside
     * caller, as the log tag.
     */
    private void logWithException(Throwable e, Object... values) {
        if (!logEnabled) {
            return;
        }
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTrace) {
            if (stackTraceElement.isNativeMethod()) {
                continue;
            }
            if (stackTraceElement.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (stackTraceElement.getClassName().equals(AppUpdateManager.class.getName())) {
                continue;
            }
            // Returns after the first qualifying frame, so each call writes at most one line. If
            // every frame is skipped, nothing is logged.
            Log.i(stackTraceElement.toString(), Log.getStackTraceString(e) + Arrays.toString(values));
            return;
        }
    }


    /**
     * Stays silent after a cancel. It uses notification id 1, so it replaces any "update
     * available" notification through showNotification's cancels.
     */
    private void notifyDownloadFailed() {
        if (cancelled) {
            return;
        }
        showNotification(context, 1, appName + "更新", "下载失败！", null);
    }

    /**
     * Uses notification id 0. Tapping it opens the installer on the FileProvider URI of the
     * downloaded APK.
     */
    private void notifyUpdateAvailable() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(getApkUri(), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            showNotification(context, 0, appName + " 更新可用", "点击安装", pendingIntent);
        } catch (Exception e) {
            logWithException(e, "showSuccessNotification");
        }
    }

    private void showNotification(Context context, int id, CharSequence title, CharSequence text, PendingIntent intent) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(iconRes).setContentTitle(title).setContentText(text).setAutoCancel(true);
            if (intent != null)
                builder.setContentIntent(intent);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Both ids are cleared before posting, so at most one of "download failed" and "update
            // available" is visible at a time.
            nm.cancel(0);
            nm.cancel(1);
            nm.notify(id, builder.build());
        } catch (Exception e) {
            logWithException(e);
        }
    }

    // Check
    private boolean checkUpdate() {
        // Runs on the executor thread because execute() blocks. It returns true only when
        // UpdateInfo.parse yields an object, which leaves state 2; a null parse or any throwable
        // leaves state 3 and returns false.
        try {
            onCheckStart();
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .build();
            FormBody.Builder builder = new FormBody.Builder()
                    .add("packageName", quote(packageName))
                    .add("revision", quote(versionCode))
                    .add("sdkint", quote(Build.VERSION.SDK_INT))
                    .add("clientApkMd5", quote(apkMd5))
                    .add("deviceId", quote(String.format("%08x", deviceId)))
                    .add("parameters", quote(null))
                    .add("siteCode", quote(siteCode));
            Request request = new Request.Builder()
                    .url(checkUrl + checkPath)
                    .post(builder.build())
                    .build();
            Response response = okHttpClient.newCall(request).execute();
            String source = response.body().string();
            log(source);
            // updateInfo is overwritten even by a null result, so hasUpdate and getApkUri reflect
            // only the latest check.
            updateInfo = UpdateInfo.parse(source);
            if (updateInfo != null) {
                onCheckResult(updateInfo.hasUpdate);
                return true;
            } else {
                onCheckError("App update check response data error " + source, null);
            }
        } catch (Throwable e) {
            // 访问URL异常失败
            onCheckError("App update check exception", e);
        }
        return false;
    }

    /**
     * First asks for ver=2 and accepts either a patch or a full APK, chosen by content type. If
     * neither succeeds, it closes that response and asks for ver=1, accepting only a full APK. It
     * returns true only after onDownloadComplete.
     */
    private boolean downloadUpdate() {
        try {
            onDownloadStart();
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS)
                    .build();
            // Both md5 and apkmd5 carry the installed APK's hash. siteCode is sent as an empty
            // string when unset.
            String url = Uri.parse(checkUrl + downloadPath).buildUpon()
                    .appendQueryParameter("pkgname", packageName)
                    .appendQueryParameter("revision", String.valueOf(versionCode))
                    .appendQueryParameter("md5", apkMd5)
                    .appendQueryParameter("id", String.format("%08x", deviceId))
                    .appendQueryParameter("apkmd5", apkMd5)
                    .appendQueryParameter("SystemVersion", Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE)
                    .appendQueryParameter("siteCode", siteCode == null ? "" : siteCode)
                    .toString();
            // ver is added to the shared base url each time, so the second request carries ver=1
            // alone rather than both versions.
            String uriStr = Uri.parse(url).buildUpon()
                    .appendQueryParameter("ver", String.valueOf(2))
                    .toString();
            Request request = new Request.Builder()
                    .url(uriStr)
                    .build();
            Response response = okHttpClient.newCall(request).execute();
            // The whole content-type string is compared, so a type with extra parameters matches
            // neither branch and leads to the ver=1 retry.
            String type = response.body().contentType().toString();
            log("ver:2 ", type);
            // && evaluates left to right, so downloadPatch reads the body only when the type
            // matches. A patch that fails verification falls through to the checks below.
            if ("application/x-patch".equalsIgnoreCase(type) && downloadPatch(response)) {
                onDownloadComplete();
                return true;
            }
            if ("application/vnd.android.package-archive".equalsIgnoreCase(type) && downloadApk(response)) {
                onDownloadComplete();
                return true;
            }
            // Releases the first connection before the second request is built.
            response.close();

            uriStr = Uri.parse(url).buildUpon()
                    .appendQueryParameter("ver", String.valueOf(1))
                    .toString();
            request = new Request.Builder()
                    .url(uriStr)
                    .build();
            response = okHttpClient.newCall(request).execute();
            type = response.body().contentType().toString();
            log("ver:1 ", type);
            if ("application/vnd.android.package-archive".equalsIgnoreCase(type) && downloadApk(response)) {
                onDownloadComplete();
                return true;
            }
            response.close();
            // This path reports only through the listener; the failure notification is posted only
            // for thrown exceptions, in the catch below.
            onDownloadError("App download faile", null);
        } catch (Throwable e) {
            notifyDownloadFailed();
            onDownloadError("App download execption ", e);
        }
        return false;
    }

    /**
     * Streams the body into a private file named by getApkFileName. The file is accepted only if
     * its MD5 equals updateInfo.apkMd5, its signature matches the installed app, and its
     * permissions can be widened; each failed check deletes it. Exceptions from writing propagate
     * to downloadUpdate.
     */
    private boolean downloadApk(Response response) throws Exception {
        boolean result = false;
        log("start download apk file");
        FileOutputStream fileOutputStream = context.openFileOutput(getApkFileName(), Context.MODE_PRIVATE);
        if (!writeStream(response.body(), fileOutputStream)) {
            log("download apk file fail");
        } else {
            File file = context.getFileStreamPath(getApkFileName());
            String apkMd5 = Md5Utils.md5Hex(file.getAbsolutePath());
            if (!updateInfo.apkMd5.equalsIgnoreCase(apkMd5)) {
                context.deleteFile(getApkFileName());
                log("check  apk file md5 fail", updateInfo.apkMd5, apkMd5);
            } else if (!hasSameSignature(file)) {
                context.deleteFile(getApkFileName());
                log("check apk file signature fail");
            } else if (file.setExecutable(true, false) && file.setReadable(true, false)) {
                result = true;
            } else {
                context.deleteFile(getApkFileName());
                log("set apk file executable or readable fail");
            }
        }
        return result;
    }

    /**
     * Saves the patch under updateInfo.patchName and checks its MD5. bspatch then combines it with
     * the installed APK at apkPath into the APK-named file, whose MD5 is checked against
     * updateInfo.apkMd5, followed by the same signature and permission checks as downloadApk.
     * Throwables are swallowed and return false, so downloadUpdate continues with its fallback
     * checks.
     */
    private boolean downloadPatch(Response response) {
        boolean result = false;
        try {
            log("start download patch file");
            FileOutputStream fileOutputStream = context.openFileOutput(updateInfo.patchName, Context.MODE_PRIVATE);
            //下载patch文件
            if (!writeStream(response.body(), fileOutputStream)) {
                log("download patch file fail");
            } else {
                File patchFile = context.getFileStreamPath(updateInfo.patchName);
                // 校验patch文件
                String patchMd5 = Md5Utils.md5Hex(patchFile.getAbsolutePath());
                if (!updateInfo.patchMd5.equalsIgnoreCase(patchMd5)) {
                    log("check patch file md5 fail", updateInfo.patchMd5, patchMd5);
                    if (!patchFile.delete()) {
                        log("patch file delete fail");
                    }
                } else {
                    File newApkFile = context.getFileStreamPath(getApkFileName());
                    // 生成apk文件
                    int patchResult = new BsDiffJNI().bspatch(apkPath, newApkFile.getAbsolutePath(), patchFile.getAbsolutePath());
                    if (patchResult != 0) {
                        log("patch origion apk fail:" + patchResult);
                        if (!patchFile.delete()) {
                            log("patch file delete fail");
                        }
                    } else {
                        // 校验apk文件
                        String apkMd5 = Md5Utils.md5Hex(newApkFile.getAbsolutePath());
                        if (!apkMd5.equalsIgnoreCase(updateInfo.apkMd5)) {
                            log("check new apk  file md5 fail", updateInfo.apkMd5, apkMd5);
                            // The non-short-circuit | runs both deletes even when the first fails,
                            // so neither file is left behind unintentionally.
                            if (!patchFile.delete() | !newApkFile.delete()) {
                                log("patch file delete fail");
                            }
                        } else {
                            // The patch file is deleted as soon as the output APK's MD5 matches,
                            // before the signature and permission checks decide the result.
                            if (!patchFile.delete()) {
                                log("patch file delete fail");
                            }
                            if (!hasSameSignature(newApkFile)) {
                                context.deleteFile(getApkFileName());
                                log("check new apk file signature fail");
                            } else if (newApkFile.setExecutable(true, false) && newApkFile.setReadable(true, false)) {
                                result = true;
                            } else {
                                context.deleteFile(getApkFileName());
                                log("set apk file executable or readable fail");
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            logWithException(t, "download diff apk fail ");
        }
        return result;
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and its
     * signature array equals the installed one element by element and in order. An empty installed
     * array, or any throwable, gives false.
     */
    private boolean hasSameSignature(File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !packageName.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Throwable t) {
            logWithException(t, "check apk signature exception ");
            return false;
        }
    }

    /**
     * Copies the body in 8 KB chunks until end of stream or cancellation and reports progress only
     * when the whole percentage changes, e.g. 8192 of 81920 bytes gives 10. When the length is
     * known, a short or empty copy returns false. When contentLength is 0 or less, any amount is
     * accepted.
     */
    private boolean writeStream(ResponseBody body, FileOutputStream fileOutputStream) throws Exception {
        InputStream inputStream = null;
        BufferedOutputStream bufferedOut = null;
        try {
            inputStream = body.byteStream();
            bufferedOut = new BufferedOutputStream(fileOutputStream);

            int readLen;
            long total = 0;
            long contentLength = body.contentLength();

            byte data[] = new byte[8192];
            long progress = 0;
            // cancelled is checked before each read, so a cancel stops after the current chunk,
            // and the length check below then rejects the partial file.
            while (!cancelled && (readLen = inputStream.read(data)) > 0) {
                bufferedOut.write(data, 0, readLen);
                total += readLen;
                // Computing the percentage in double and comparing it with the last value limits
                // listener posts to about one per percent instead of one per chunk.
                if (progress != (long) (100.0 * total / contentLength)) {
                    progress = (long) (100.0 * total / contentLength);
                    onDownloadProgress(progress);
                }
            }
            bufferedOut.flush();

            if (contentLength > 0) {
                if (total == 0 || total != contentLength) {
                    notifyDownloadFailed();
                    // Removes the file named by getApkFileName, which is the APK name even when a
                    // patch file was being written.
                    context.deleteFile(getApkFileName());
                    return false;
                }
            }
        } finally {
            // Closing bufferedOut also closes the wrapped fileOutputStream, so the caller's stream
            // needs no separate close.
            closeQuietly(inputStream);
            closeQuietly(bufferedOut);
        }
        return true;
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    // UI
    private final void runOnMainThread(Runnable runnable) {
        // Posts through handler when called off the main looper and runs inline when already on
        // it, so listener methods always run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * state values set by these hooks: 1 checking, 2 check parsed, 3 check error, 4 downloading, 5
     * download complete, 6 download error. Each new check also resets cancelled to false.
     */
    private void onCheckStart() {
        state = 1;
        cancelled = false;
        if (listener != null) {
            runOnMainThread(new Runnable() {
                public void run() {
                    listener.onCheckStart();
                }
            });
        }
    }

    private void onCheckError(final String message, final Throwable e) {
        logWithException(e, message);
        state = 3;
        if (listener != null) {
            runOnMainThread(new Runnable() {
                public void run() {
                    listener.onCheckError(message, e);
                }
            });
        }

    }

    private void onCheckResult(final boolean hasUpdate) {
        state = 2;
        if (listener != null) {
            runOnMainThread(new Runnable() {
                public void run() {
                    listener.onCheckResult(hasUpdate);
                }
            });
        }
    }

    private void onDownloadStart() {
        state = 4;
        if (listener != null) {
            runOnMainThread(new Runnable() {
                public void run() {
                    listener.onDownloadStart();
                }
            });
        }
    }

    private void onDownloadProgress(final long progress) {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                public void run() {
                    listener.onDownloadProgress(progress);
                }
            });
        }
    }

    private void onDownloadError(final String message, final Throwable e) {
        logWithException(e, message);
        state = 6;
        if (listener != null) {
            runOnMainThread(new Runnable() {
                public void run() {
                    listener.onDownloadError(message, e);
                }
            });
        }
    }

    /**
     * The install notification is posted before the listener is told, and it needs updateInfo and
     * the verified file to build its URI.
     */
    private void onDownloadComplete() {
        state = 5;
        notifyUpdateAvailable();
        if (listener != null) {
            runOnMainThread(new Runnable() {
                public void run() {
                    listener.onDownloadComplete();
                }
            });
        }
    }

    // Getter
    public boolean isCheckingUpdate() {
        // registerActivity reads this and isDownloading to avoid queuing another task while one is
        // running.
        return state == 1;
    }

    public boolean isDownloading() {
        return state == 4;
    }

    // State
    private boolean cancelled;

    // Utility
    public Uri getApkUri() {
        // Returns null until a check has produced updateInfo or when no APK file exists. Otherwise
        // the URI comes from FileProviderUtil for the private file.
        if (updateInfo == null || context == null) return null;
        File file = context.getFileStreamPath(getApkFileName());
        if (file.exists()) {
            return FileProviderUtil.getUriForFile(context, file);
        } else {
            return null;
        }
    }

    private String getApkFileName() {
        // Appends the extension only when missing, e.g. "app" becomes "app.apk" and "app.apk"
        // stays as it is.
        return updateInfo.apkName.endsWith(".apk") ? updateInfo.apkName : updateInfo.apkName.concat(".apk");
    }

    public boolean hasUpdate() {
        return updateInfo != null && updateInfo.hasUpdate;
    }

    /**
     * Recomputes the file's MD5 on every call, so a partial or stale file never counts as
     * downloaded. It returns false when no check result exists.
     */
    public boolean isApkDownloaded() {
        try {
            if (updateInfo != null) {
                File file = context.getFileStreamPath(getApkFileName());
                return file.exists() && updateInfo.apkMd5.equalsIgnoreCase(Md5Utils.md5Hex(file.getAbsolutePath()));
            }
        } catch (Throwable e) {
            logWithException(e, "is app downloaded exception");
        }
        return false;
    }

    /**
     * Shown only when updateInfo exists, the activity is not finishing and nothing is cancelled.
     * With forceUpdate the dialog cannot be cancelled and has no negative button, so confirming is
     * the only way to close it.
     */
    private void showUpdateDialog(final Activity activity) {
        if (updateInfo == null)
            return;
        if (activity == null || activity.isFinishing() || cancelled)
            return;
        StringBuilder message = new StringBuilder();
        message.append("检测到新版本，已为您WIFI省流量下载，是否更新？");
        if (!TextUtils.isEmpty(updateInfo.description)) {
            message.append('\n').append(updateInfo.description);
        }
        final boolean forceUpdate = updateInfo.forceUpdate;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCancelable(!forceUpdate)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(getApkUri(), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        activity.startActivity(intent);
                    }
                });
        if (!forceUpdate)
            builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Adds the activity once, pruning dead references on the way, then queues a check unless one
     * is already checking or downloading. An APK that is already downloaded and verified leads
     * straight to dialogs; otherwise a successful check with an update available triggers a
     * download first.
     */
    public void registerActivity(Activity activity) {
        if (context == null) init(activity);
        boolean add = true;
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> next = iterator.next();
            if (next == null || next.get() == null) {
                iterator.remove();
                continue;
            }
            if (next.get() == activity) {
                add = false;
                break;
            }
        }

        if (add) {
            activities.add(new WeakReference<Activity>(activity));
        }

        if (isCheckingUpdate() || isDownloading())
            return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // isApkDownloaded runs only after a successful check, because it needs the fresh
                // updateInfo for the file name and expected MD5.
                if (checkUpdate() && isApkDownloaded()) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every entry is removed whether it gets a dialog or is already gone,
                            // so an activity sees at most one dialog per registration.
                            Iterator<WeakReference<Activity>> iterator = activities.iterator();
                            while (iterator.hasNext()) {
                                WeakReference<Activity> next = iterator.next();
                                if (next != null && next.get() != null && !next.get().isFinishing()) {
                                    showUpdateDialog(next.get());
                                    next.clear();
                                    iterator.remove();
                                } else {
                                    iterator.remove();
                                }
                            }
                        }
                    });
                } else if (state == 2) {
                    // state 2 means the check parsed a response; hasUpdate then decides whether a
                    // download is attempted at all.
                    if (hasUpdate() && downloadUpdate() && isApkDownloaded()) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Iterator<WeakReference<Activity>> iterator = activities.iterator();
                                while (iterator.hasNext()) {
                                    WeakReference<Activity> next = iterator.next();
                                    if (next != null && next.get() != null && !next.get().isFinishing()) {
                                        showUpdateDialog(next.get());
                                        next.clear();
                                        iterator.remove();
                                    } else {
                                        iterator.remove();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
