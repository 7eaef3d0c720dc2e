/*
 * Checks and requests Android runtime permissions for an activity or either kind of fragment.
 * requestPermissions forwards to requestIfNeeded, which collects the permissions not yet granted.
 * It then asks for them directly, or first shows a dialog telling the user to set them in
 * settings. The outcome arrives in the target's onRequestPermissionsResult with the same
 * requestCode, where allZero tells whether everything was granted.
 */
package com.ixvoro.android.twinkle.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v13.app.FragmentCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限相关工具   api23后运行时权限
 */

public class PermissionUtil {

    private static String TAG = "PermissionUtil";

    /**
     * 检查权限
     */
    public static boolean hasPermissions(Context context, String... perms) {
        // An empty perms array returns true; the first missing permission ends the loop.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 请求权限
     */
    public static boolean requestPermissions(Activity activity, int requestCode, String... permissions) {
        // Returns true only when nothing was missing; false means a request or dialog has started
        // and the result comes later.
        return !requestIfNeeded(activity, requestCode, permissions);
    }

    private static boolean requestIfNeeded(final Object target, final int requestCode, final String[] permissions) {
        // Targets other than these three types leave activity null.
        Activity activity = null;
        if (target instanceof Activity) {
            activity = (Activity) target;
        } else if (target instanceof Fragment) {
            activity = ((Fragment) target).getActivity();
        } else if (target instanceof android.support.v4.app.Fragment) {
            activity = ((android.support.v4.app.Fragment) target).getActivity();
        }
        List<String> deniedList = new ArrayList<>();
        boolean showRationale = false;
        for (String perm : permissions) {
            boolean denied = false;
            try {
                denied = ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                // If the check throws, the permission counts as denied on API 23 and above, where
                // runtime permissions exist, and as granted below it.
                denied = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            }
            if (denied) {
                deniedList.add(perm);
            }
            try {
                // showRationale turns true the first time a denied permission gets false from
                // shouldShowRequestPermissionRationale, and is not checked again after that.
                if(denied && !showRationale)
                    showRationale = !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final String[] deniedArray = deniedList.toArray(new String[deniedList.size()]);

        // For example, CAMERA granted and STORAGE denied gives deniedArray [STORAGE], so only
        // STORAGE is requested.
        if (deniedArray != null && deniedArray.length > 0) {
            if(showRationale) {
                // The request is only made from the positive button; the negative button closes
                // the dialog without asking, so no result callback follows.
                new AlertDialog.Builder(activity)
                        .setMessage("该操作需要获取权限,请在设置管理中配置权限")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (target instanceof Activity) {
                                    ActivityCompat.requestPermissions((Activity) target, deniedArray, requestCode);
                                } else if (target instanceof Fragment) {
                                    FragmentCompat.requestPermissions((Fragment) target, deniedArray, requestCode);
                                } else if (target instanceof android.support.v4.app.Fragment) {
                                    ((android.support.v4.app.Fragment) target).requestPermissions(deniedArray, requestCode);
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                // Each target type is requested through its own API, so the result reaches the
                // object that asked.
                if (target instanceof Activity) {
                    ActivityCompat.requestPermissions(activity, deniedArray, requestCode);
                } else if (target instanceof Fragment) {
                    FragmentCompat.requestPermissions((Fragment) target, deniedArray, requestCode);
                } else if (target instanceof android.support.v4.app.Fragment) {
                    ((android.support.v4.app.Fragment) target).requestPermissions(deniedArray, requestCode);
                }
            }
            // True whenever something was missing, whether the user was asked directly or shown
            // the dialog.
            return true;
        }
        return false;
    }

    /**
     * Return true if the grant results is all garanted.
     *
     * Could be used in Activit#onRequestPermissionsResult#callback.
     */
    public static boolean allZero(int... grantResults) {
        // Empty results count as not granted. Any non-zero entry fails, so [0, -1] returns false,
        // since PERMISSION_GRANTED is 0.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
